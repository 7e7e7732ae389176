/*
 * Small working replacement for the app's social REST server, in memory: accounts and tokens,
 * categories, questions (with images), answers, comments, follows, favorites, summaries and the
 * version check, on the paths of the app's ApiInterface. Nothing is kept after it stops.
 *
 * On its own: java -cp <class path> socialserver.SocialServer [port]
 */
package socialserver;

import com.google.gson.Gson;
import com.google.gson.JsonObject;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.security.SecureRandom;
import java.time.LocalDate;
import java.time.ZoneId;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Comparator;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;
import java.util.UUID;
import java.util.concurrent.Executors;
import java.util.function.Predicate;
import java.util.regex.Matcher;
import java.util.regex.Pattern;
import java.util.stream.Collectors;

public class SocialServer {
    /** The category whose questions carry an image. */
    public static final String IMAGE_CATEGORY = "5ceb5c46daa77414a78e1ced";
    static final int PAGE_SIZE = 10;

    private final Gson gson = new Gson();
    private final SecureRandom random = new SecureRandom();
    private final HttpServer http;
    private final List<Category> categories = new ArrayList<>();
    private final Map<String, Account> accounts = new LinkedHashMap<>();
    private final Map<String, String> tokens = new HashMap<>();
    private final Map<String, Question> questions = new LinkedHashMap<>();
    private final Map<String, Map<String, String>> answers = new HashMap<>();
    private final Map<String, Comment> comments = new LinkedHashMap<>();
    private final List<Follow> follows = new ArrayList<>();
    private final Map<String, byte[]> images = new HashMap<>();
    private int versionCode = 271;
    private String versionMessage = "";
    private boolean versionForce = false;

    static class Account {
        String _id, account, password, nickName, avatar;
        final LinkedHashSet<String> favorites = new LinkedHashSet<>();
    }

    static class Category {
        String _id, title, desciption, thumnal;
        int total_question;
    }

    static class Question {
        String _id, question, category, option_a, option_b, option_c, option_d, answer, explanation, image, created_by;
        int numberUserAnswer;
        long created_at;
    }

    static class Comment {
        String _id, question, comment, created_by;
        long created_at;
    }

    static class Follow {
        String _id, follower, following;
    }

    /** An error answer: its status and BaseResponse body. */
    static class Failure extends RuntimeException {
        final int status;
        final String code;

        Failure(int status, String code, String message) {
            super(message);
            this.status = status;
            this.code = code;
        }
    }

    public SocialServer(int port) throws IOException {
        http = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), port), 0);
        http.setExecutor(Executors.newFixedThreadPool(4));
        http.createContext("/", this::handle);
        addCategory("5ceb5c46daa77414a78e1c01", "Logical", "Reasoning puzzles");
        addCategory("5ceb5c46daa77414a78e1c02", "Math", "Numbers and arithmetic");
        addCategory("5ceb5c46daa77414a78e1c03", "Verbal", "Words and grammar");
        addCategory(IMAGE_CATEGORY, "Image", "Questions about a picture");
    }

    public static void main(String[] args) throws IOException {
        SocialServer server = new SocialServer(args.length > 0 ? Integer.parseInt(args[0]) : 3001).start();
        System.out.println("Social server on " + server.url());
    }

    public SocialServer start() {
        http.start();
        return this;
    }

    public void stop() {
        http.stop(0);
        ((java.util.concurrent.ExecutorService) http.getExecutor()).shutdownNow();
    }

    /** The base address the app is pointed at, ending in a slash. */
    public String url() {
        return "http://127.0.0.1:" + http.getAddress().getPort() + "/";
    }

    /** The version that the version check reports. */
    public synchronized void setVersion(int code, String message, boolean force) {
        versionCode = code;
        versionMessage = message;
        versionForce = force;
    }

    private void addCategory(String id, String title, String description) {
        Category category = new Category();
        category._id = id;
        category.title = title;
        category.desciption = description;
        category.thumnal = "";
        categories.add(category);
    }

    private synchronized void handle(HttpExchange exchange) throws IOException {
        int status = 200;
        byte[] body;
        String type = "application/json; charset=utf-8";
        try {
            String path = exchange.getRequestURI().getPath();
            if (exchange.getRequestMethod().equals("GET") && path.startsWith("/images/") && images.containsKey(path.substring(8))) {
                body = images.get(path.substring(8));
                type = "image/jpeg";
            } else {
                body = gson.toJson(route(new Request(exchange))).getBytes(StandardCharsets.UTF_8);
            }
        } catch (Failure failure) {
            status = failure.status;
            Map<String, String> error = new LinkedHashMap<>();
            error.put("code", failure.code);
            error.put("message", failure.getMessage());
            body = gson.toJson(error).getBytes(StandardCharsets.UTF_8);
        } catch (RuntimeException e) {
            status = 400;
            body = ("{\"code\":\"code_bad_request\",\"message\":\"" + e.getClass().getSimpleName() + "\"}").getBytes(StandardCharsets.UTF_8);
        }
        exchange.getResponseHeaders().set("Content-Type", type);
        exchange.sendResponseHeaders(status, body.length);
        try (OutputStream out = exchange.getResponseBody()) {
            out.write(body);
        }
    }

    /** One request: method, path, query, token and body. */
    class Request {
        final String method, path, token;
        final Map<String, String> query = new HashMap<>();
        final byte[] body;
        final String contentType;
        Matcher match;

        Request(HttpExchange exchange) throws IOException {
            method = exchange.getRequestMethod();
            path = exchange.getRequestURI().getPath();
            token = exchange.getRequestHeaders().getFirst("Authorization");
            contentType = exchange.getRequestHeaders().getFirst("Content-Type");
            String raw = exchange.getRequestURI().getRawQuery();
            if (raw != null) {
                for (String pair : raw.split("&")) {
                    String[] kv = pair.split("=", 2);
                    query.put(URLDecoder.decode(kv[0], StandardCharsets.UTF_8), kv.length > 1 ? URLDecoder.decode(kv[1], StandardCharsets.UTF_8) : "");
                }
            }
            try (InputStream in = exchange.getRequestBody()) {
                body = in.readAllBytes();
            }
        }

        boolean is(String method, String pattern) {
            if (!this.method.equals(method)) return false;
            match = Pattern.compile("/api/" + pattern.replace("{id}", "([^/]+)")).matcher(path);
            return match.matches();
        }

        String id() {
            return match.group(1);
        }

        JsonObject json() {
            return gson.fromJson(new String(body, StandardCharsets.UTF_8), JsonObject.class);
        }

        String field(String name) {
            JsonObject json = json();
            if (json == null || !json.has(name) || json.get(name).isJsonNull()) throw new Failure(400, "code_missing_field", "Missing " + name);
            return json.get(name).getAsString();
        }

        int skip() {
            return Integer.parseInt(query.getOrDefault("skip", "0"));
        }

        /** The signed-in account, or a 401. */
        Account user() {
            String id = token == null ? null : tokens.get(token);
            if (id == null) throw new Failure(401, "code_auth_faild", "Please sign in again");
            return accounts.get(id);
        }

        Multipart multipart() {
            return new Multipart(contentType, body);
        }
    }

    private Object route(Request r) {
        if (r.is("POST", "users/login")) return login(r.field("account"), r.field("password"));
        if (r.is("POST", "users/login-facebook")) throw new Failure(400, "code_facebook_unavailable", "Facebook sign-in is not available");
        if (r.is("POST", "users/register")) return register(r.field("nickName"), r.field("account"), r.field("password"));
        if (r.is("POST", "users/forgot-password")) return forgotPassword(r.field("email"));
        if (r.is("POST", "users/change-password")) return changePassword(r.user(), r.field("old_pass"), r.field("new_pass"));
        if (r.is("GET", "users/me")) return userJson(r.user(), false);
        if (r.is("PUT", "users/me")) return updateProfile(r.user(), r.field("nickName"));
        if (r.is("POST", "users/me/avatar")) return uploadAvatar(r.user(), r.multipart().file("avatarImage"));
        if (r.is("GET", "users/{id}")) return userJson(account(r.id()), false);
        if (r.is("GET", "users/{id}/summary")) return summary(account(r.id()));
        if (r.is("GET", "users/{id}/questions")) return page(questionsWhere(q -> q.created_by.equals(r.id()), newestFirst()), r.skip());
        if (r.is("GET", "categories")) return categoryList();
        if (r.is("GET", "version")) return version();
        if (r.is("GET", "questions/random")) return randomQuestion();
        if (r.is("GET", "questions")) return page(questionsWhere(inCategory(r), mostAnsweredFirst()), r.skip());
        if (r.is("GET", "questions/today")) return page(questionsWhere(inCategory(r).and(this::createdToday), mostAnsweredFirst()), r.skip());
        if (r.is("GET", "questions/mine")) {
            Account user = r.user();
            return page(questionsWhere(q -> q.created_by.equals(user._id), newestFirst()), r.skip());
        }
        if (r.is("POST", "questions")) return saveQuestion(r.user(), null, fields(r.json()), null);
        if (r.is("POST", "questions/image")) {
            Multipart form = r.multipart();
            return saveQuestion(r.user(), null, form.fields, form.file("imageQuestion"));
        }
        if (r.is("PUT", "questions/{id}")) return saveQuestion(r.user(), ownQuestion(r.user(), r.id()), fields(r.json()), null);
        if (r.is("PUT", "questions/{id}/image")) {
            Multipart form = r.multipart();
            return saveQuestion(r.user(), ownQuestion(r.user(), r.id()), form.fields, form.file("imageQuestion"));
        }
        if (r.is("DELETE", "questions/{id}")) return deleteQuestion(ownQuestion(r.user(), r.id()));
        if (r.is("POST", "answers")) return answer(r.user(), question(r.field("id_question")), r.field("option_answer"));
        if (r.is("GET", "questions/{id}/my-answer")) return myAnswer(r.user(), question(r.id()));
        if (r.is("GET", "questions/{id}/comments")) return commentPage(question(r.id()), r.skip());
        if (r.is("POST", "comments")) return addComment(r.user(), question(r.field("id_question")), r.field("comment"));
        if (r.is("PUT", "comments/{id}")) return editComment(ownComment(r.user(), r.id()), r.field("comment"));
        if (r.is("DELETE", "comments/{id}")) return deleteComment(ownComment(r.user(), r.id()));
        if (r.is("GET", "follows/check/{id}")) return message("code_follow", isFollowing(r.user(), account(r.id())) ? "Followed" : "Not followed");
        if (r.is("GET", "follows/following")) return followPage(r.user(), true, r.skip());
        if (r.is("GET", "follows/followers")) return followPage(r.user(), false, r.skip());
        if (r.is("POST", "follows/{id}")) return follow(r.user(), account(r.id()));
        if (r.is("DELETE", "follows/{id}")) return unfollow(r.user(), account(r.id()));
        if (r.is("POST", "favorites/{id}")) return toggleFavorite(r.user(), question(r.id()));
        if (r.is("GET", "favorites")) return favorites(r.user());
        throw new Failure(404, "code_not_found", "No such call: " + r.method + " " + r.path);
    }

    // ---- accounts

    private String newId() {
        return UUID.randomUUID().toString().replace("-", "").substring(0, 24);
    }

    private Map<String, Object> signIn(Account account) {
        byte[] bytes = new byte[24];
        random.nextBytes(bytes);
        StringBuilder token = new StringBuilder();
        for (byte b : bytes) token.append(String.format("%02x", b));
        tokens.put(token.toString(), account._id);
        Map<String, Object> user = userJson(account, true);
        user.put("token", token.toString());
        return user;
    }

    private Account byEmail(String email) {
        return accounts.values().stream().filter(a -> a.account.equalsIgnoreCase(email.trim())).findFirst().orElse(null);
    }

    private Map<String, Object> login(String email, String password) {
        Account account = byEmail(email);
        if (account == null || !account.password.equals(password)) throw new Failure(400, "code_login_failed", "Email or password is not correct!");
        return signIn(account);
    }

    private Map<String, Object> register(String nickName, String email, String password) {
        if (byEmail(email) != null) throw new Failure(400, "code_account_exists", "This email is already registered!");
        if (password.length() < 6) throw new Failure(400, "code_password_short", "Password min length = 6 character!");
        Account account = new Account();
        account._id = newId();
        account.account = email.trim();
        account.password = password;
        account.nickName = nickName;
        accounts.put(account._id, account);
        return signIn(account);
    }

    private Map<String, String> forgotPassword(String email) {
        Account account = byEmail(email);
        if (account == null) throw new Failure(400, "code_account_not_found", "No account with this email!");
        account.password = Integer.toString(100000 + random.nextInt(900000));
        System.out.println("[social server] new password for " + account.account + ": " + account.password);
        return message("code_password_sent", "A new password was sent to " + account.account);
    }

    private Map<String, String> changePassword(Account user, String oldPassword, String newPassword) {
        if (!user.password.equals(oldPassword)) throw new Failure(400, "code_wrong_password", "The old password is not correct!");
        if (newPassword.length() < 6) throw new Failure(400, "code_password_short", "Password min length = 6 character!");
        user.password = newPassword;
        return message("code_password_changed", "Your password updated!");
    }

    private Map<String, String> updateProfile(Account user, String nickName) {
        if (nickName.trim().length() < 6) throw new Failure(400, "code_nickname_short", "Nick name min length 6 character!");
        user.nickName = nickName.trim();
        return message("code_user_info_updated", "Update Profile Success!");
    }

    private Map<String, String> uploadAvatar(Account user, Multipart.Part image) {
        if (image == null || image.data.length == 0) throw new Failure(400, "code_no_image", "No image was sent");
        user.avatar = storeImage(image.data);
        Map<String, String> result = new LinkedHashMap<>();
        result.put("imageUrl", user.avatar);
        return result;
    }

    private Account account(String id) {
        Account account = accounts.get(id);
        if (account == null) throw new Failure(400, "code_user_not_found", "User not found");
        return account;
    }

    private Map<String, Object> userJson(Account account, boolean withToken) {
        Map<String, Object> user = new LinkedHashMap<>();
        user.put("_id", account._id);
        user.put("token", "");
        user.put("account", account.account);
        user.put("nickName", account.nickName);
        user.put("avatar", account.avatar);
        user.put("numberFollow", follows.stream().filter(f -> f.following.equals(account._id)).count());
        user.put("question_favorites", new ArrayList<>(account.favorites));
        return user;
    }

    private Map<String, Integer> summary(Account account) {
        Map<String, Integer> summary = new LinkedHashMap<>();
        summary.put("questions", (int) questions.values().stream().filter(q -> q.created_by.equals(account._id)).count());
        summary.put("followers", (int) follows.stream().filter(f -> f.following.equals(account._id)).count());
        summary.put("following", (int) follows.stream().filter(f -> f.follower.equals(account._id)).count());
        return summary;
    }

    // ---- categories and version

    private List<Map<String, Object>> categoryList() {
        List<Map<String, Object>> list = new ArrayList<>();
        for (Category category : categories) {
            Map<String, Object> json = new LinkedHashMap<>();
            json.put("_id", category._id);
            json.put("title", category.title);
            json.put("desciption", category.desciption);
            json.put("thumnal", category.thumnal);
            json.put("total_question", questions.values().stream().filter(q -> q.category.equals(category._id)).count());
            json.put("isSelected", false);
            list.add(json);
        }
        return list;
    }

    private Map<String, Object> version() {
        Map<String, Object> version = new LinkedHashMap<>();
        version.put("version_code", versionCode);
        version.put("message", versionMessage);
        version.put("force", versionForce);
        return version;
    }

    // ---- questions

    private Predicate<Question> inCategory(Request r) {
        String category = r.query.get("category");
        return q -> q.category.equals(category);
    }

    private boolean createdToday(Question q) {
        ZoneId zone = ZoneId.systemDefault();
        return java.time.Instant.ofEpochMilli(q.created_at).atZone(zone).toLocalDate().equals(LocalDate.now(zone));
    }

    private Comparator<Question> mostAnsweredFirst() {
        return Comparator.comparingInt((Question q) -> -q.numberUserAnswer).thenComparing(q -> -q.created_at);
    }

    private Comparator<Question> newestFirst() {
        return Comparator.comparingLong((Question q) -> -q.created_at);
    }

    private List<Object> questionsWhere(Predicate<Question> filter, Comparator<Question> order) {
        return questions.values().stream().filter(filter).sorted(order).map(this::questionJson).collect(Collectors.toList());
    }

    private Map<String, Object> page(List<?> all, int skip) {
        Map<String, Object> page = new LinkedHashMap<>();
        page.put("total", all.size());
        page.put("data", all.subList(Math.min(skip, all.size()), Math.min(skip + PAGE_SIZE, all.size())));
        return page;
    }

    private Question question(String id) {
        Question question = questions.get(id);
        if (question == null) throw new Failure(400, "code_question_not_found", "Question not found");
        return question;
    }

    private Question ownQuestion(Account user, String id) {
        Question question = question(id);
        if (!question.created_by.equals(user._id)) throw new Failure(400, "code_not_owner", "This is not your question");
        return question;
    }

    private Map<String, Object> questionJson(Question q) {
        Map<String, Object> json = new LinkedHashMap<>();
        json.put("_id", q._id);
        json.put("question", q.question);
        json.put("category", q.category);
        json.put("option_a", q.option_a);
        json.put("option_b", q.option_b);
        json.put("option_c", q.option_c);
        json.put("option_d", q.option_d);
        json.put("answer", q.answer);
        json.put("explanation", q.explanation);
        json.put("created_by", userJson(accounts.get(q.created_by), false));
        json.put("numberUserAnswer", q.numberUserAnswer);
        json.put("image", q.image);
        return json;
    }

    private Map<String, String> fields(JsonObject json) {
        Map<String, String> fields = new HashMap<>();
        if (json != null) json.entrySet().forEach(e -> fields.put(e.getKey(), e.getValue().isJsonNull() ? null : e.getValue().getAsString()));
        return fields;
    }

    private Map<String, Object> saveQuestion(Account user, Question existing, Map<String, String> fields, Multipart.Part image) {
        for (String name : new String[]{"category", "question", "option_a", "option_b", "option_c", "option_d", "answer", "explanation"}) {
            if (fields.get(name) == null || fields.get(name).trim().isEmpty()) throw new Failure(400, "code_missing_field", "Missing " + name);
        }
        String category = fields.get("category");
        if (categories.stream().noneMatch(c -> c._id.equals(category))) throw new Failure(400, "code_category_not_found", "Category not found");
        if (!fields.get("answer").matches("[ABCD]")) throw new Failure(400, "code_bad_answer", "The answer must be A, B, C or D");
        Question q = existing != null ? existing : new Question();
        String keptImage = existing != null ? existing.image : null;
        if (image != null && image.data.length > 0) keptImage = storeImage(image.data);
        if (category.equals(IMAGE_CATEGORY) && keptImage == null) throw new Failure(400, "code_image_required", "This category needs an image");
        q.category = category;
        q.question = fields.get("question");
        q.option_a = fields.get("option_a");
        q.option_b = fields.get("option_b");
        q.option_c = fields.get("option_c");
        q.option_d = fields.get("option_d");
        q.answer = fields.get("answer");
        q.explanation = fields.get("explanation");
        q.image = keptImage;
        if (existing == null) {
            q._id = newId();
            q.created_by = user._id;
            q.created_at = System.currentTimeMillis();
            questions.put(q._id, q);
        }
        return questionJson(q);
    }

    private Map<String, String> deleteQuestion(Question q) {
        questions.remove(q._id);
        answers.remove(q._id);
        comments.values().removeIf(c -> c.question.equals(q._id));
        accounts.values().forEach(a -> a.favorites.remove(q._id));
        return message("code_question_deleted", "Delete question success!");
    }

    private Map<String, Object> randomQuestion() {
        if (questions.isEmpty()) throw new Failure(400, "code_no_question", "There is no question yet!");
        List<Question> all = new ArrayList<>(questions.values());
        return questionJson(all.get(random.nextInt(all.size())));
    }

    private Map<String, String> answer(Account user, Question q, String option) {
        Map<String, String> byUser = answers.computeIfAbsent(q._id, k -> new HashMap<>());
        boolean first = !byUser.containsKey(user._id);
        byUser.put(user._id, option.toUpperCase());
        if (!first) return message("code_answer_updated", "Answer Updated!");
        q.numberUserAnswer++;
        return message("code_answer_added", "Add Answer Success!");
    }

    private Map<String, String> myAnswer(Account user, Question q) {
        Map<String, String> answer = new LinkedHashMap<>();
        answer.put("_id", q._id);
        answer.put("option_answer", answers.getOrDefault(q._id, Map.of()).getOrDefault(user._id, ""));
        return answer;
    }

    private Object toggleFavorite(Account user, Question q) {
        if (!user.favorites.remove(q._id)) user.favorites.add(q._id);
        return new ArrayList<>(user.favorites);
    }

    private List<Object> favorites(Account user) {
        return user.favorites.stream().map(questions::get).map(this::questionJson).collect(Collectors.toList());
    }

    private String storeImage(byte[] data) {
        String name = newId() + ".jpeg";
        images.put(name, data);
        return url() + "images/" + name;
    }

    // ---- comments

    private Map<String, Object> commentJson(Comment c) {
        Map<String, Object> json = new LinkedHashMap<>();
        json.put("_id", c._id);
        json.put("question", c.question);
        json.put("comment", c.comment);
        json.put("created_by", userJson(accounts.get(c.created_by), false));
        return json;
    }

    private Map<String, Object> commentPage(Question q, int skip) {
        return page(comments.values().stream().filter(c -> c.question.equals(q._id))
                .sorted(Comparator.comparingLong((Comment c) -> -c.created_at)).map(this::commentJson).collect(Collectors.toList()), skip);
    }

    private Comment ownComment(Account user, String id) {
        Comment comment = comments.get(id);
        if (comment == null) throw new Failure(400, "code_comment_not_found", "Comment not found");
        if (!comment.created_by.equals(user._id)) throw new Failure(400, "code_not_owner", "This is not your comment");
        return comment;
    }

    private Map<String, Object> addComment(Account user, Question q, String text) {
        if (text.trim().length() < 10) throw new Failure(400, "code_comment_short", "A comment needs at least 10 characters!");
        Comment comment = new Comment();
        comment._id = newId();
        comment.question = q._id;
        comment.comment = text;
        comment.created_by = user._id;
        comment.created_at = System.nanoTime();
        comments.put(comment._id, comment);
        return commentJson(comment);
    }

    private Map<String, String> editComment(Comment comment, String text) {
        if (text.trim().length() < 10) throw new Failure(400, "code_comment_short", "A comment needs at least 10 characters!");
        comment.comment = text;
        return message("code_comment_updated", "Comment updated!");
    }

    private Map<String, String> deleteComment(Comment comment) {
        comments.remove(comment._id);
        return message("code_comment_deleted", "Comment deleted!");
    }

    // ---- follows

    private boolean isFollowing(Account user, Account other) {
        return follows.stream().anyMatch(f -> f.follower.equals(user._id) && f.following.equals(other._id));
    }

    private Map<String, String> follow(Account user, Account other) {
        if (user._id.equals(other._id)) throw new Failure(400, "code_follow_self", "You cannot follow yourself");
        if (!isFollowing(user, other)) {
            Follow follow = new Follow();
            follow._id = newId();
            follow.follower = user._id;
            follow.following = other._id;
            follows.add(follow);
        }
        return message("code_follow", "Followed");
    }

    private Map<String, String> unfollow(Account user, Account other) {
        follows.removeIf(f -> f.follower.equals(user._id) && f.following.equals(other._id));
        return message("code_follow", "Unfollow");
    }

    /** Mine = the accounts I follow (user_following), else those who follow me (user_follow_me). */
    private Map<String, Object> followPage(Account user, boolean mine, int skip) {
        return page(follows.stream().filter(f -> (mine ? f.follower : f.following).equals(user._id)).map(f -> {
            Map<String, Object> json = new LinkedHashMap<>();
            json.put("_id", f._id);
            json.put("user_follow_me", userJson(accounts.get(f.follower), false));
            json.put("user_following", userJson(accounts.get(f.following), false));
            return json;
        }).collect(Collectors.toList()), skip);
    }

    private static Map<String, String> message(String code, String message) {
        Map<String, String> result = new LinkedHashMap<>();
        result.put("code", code);
        result.put("message", message);
        return result;
    }

    /** A multipart/form-data body: its text fields and its file parts. */
    static class Multipart {
        static class Part {
            String name, filename;
            byte[] data;
        }

        final Map<String, String> fields = new HashMap<>();
        final Map<String, Part> files = new HashMap<>();

        Multipart(String contentType, byte[] body) {
            Matcher boundary = Pattern.compile("boundary=\"?([^\";]+)").matcher(contentType == null ? "" : contentType);
            if (!boundary.find()) throw new Failure(400, "code_not_multipart", "Expected a multipart form");
            byte[] delimiter = ("--" + boundary.group(1)).getBytes(StandardCharsets.ISO_8859_1);
            int start = indexOf(body, delimiter, 0);
            while (start >= 0) {
                int partStart = start + delimiter.length;
                if (partStart + 1 < body.length && body[partStart] == '-' && body[partStart + 1] == '-') break;
                partStart += 2;
                int next = indexOf(body, delimiter, partStart);
                if (next < 0) break;
                int headerEnd = indexOf(body, "\r\n\r\n".getBytes(StandardCharsets.ISO_8859_1), partStart);
                String headers = new String(body, partStart, headerEnd - partStart, StandardCharsets.UTF_8);
                Part part = new Part();
                Matcher name = Pattern.compile("name=\"([^\"]*)\"").matcher(headers);
                part.name = name.find() ? name.group(1) : "";
                Matcher filename = Pattern.compile("filename=\"([^\"]*)\"").matcher(headers);
                part.filename = filename.find() ? filename.group(1) : null;
                part.data = Arrays.copyOfRange(body, headerEnd + 4, next - 2);
                if (part.filename != null) files.put(part.name, part);
                else fields.put(part.name, new String(part.data, StandardCharsets.UTF_8));
                start = next;
            }
        }

        Part file(String name) {
            return files.get(name);
        }

        private static int indexOf(byte[] data, byte[] pattern, int from) {
            outer:
            for (int i = from; i <= data.length - pattern.length; i++) {
                for (int j = 0; j < pattern.length; j++) if (data[i + j] != pattern[j]) continue outer;
                return i;
            }
            return -1;
        }
    }
}
