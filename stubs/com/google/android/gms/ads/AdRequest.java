/* Stand-in for the Google Mobile Ads SDK (not rebuilt here): no ad ever fills. */
package com.google.android.gms.ads;

import java.util.ArrayList;
import java.util.List;

public class AdRequest {
    final List<String> keywords;

    protected AdRequest(List<String> keywords) {
        this.keywords = keywords;
    }

    public static class Builder {
        protected final List<String> keywords = new ArrayList<>();

        public Builder addKeyword(String keyword) {
            keywords.add(keyword);
            return this;
        }

        public AdRequest build() {
            return new AdRequest(keywords);
        }
    }
}
