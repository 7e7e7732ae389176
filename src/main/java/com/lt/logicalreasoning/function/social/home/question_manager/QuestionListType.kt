/*
 * Captures the generic type List<Question> for use by Gson.
 */
package com.lt.logicalreasoning.function.social.home.question_manager

import com.google.gson.reflect.TypeToken
import com.lt.logicalreasoning.function.social.models.Question

class QuestionListType : TypeToken<List<Question>>()
