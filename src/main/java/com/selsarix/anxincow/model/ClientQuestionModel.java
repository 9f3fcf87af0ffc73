/*
 * Models one user question with its answers. data holds a QuestionInfo (author id, read state,
 * text, two timestamps, picture list), an ArrayList of QuestionAnswerInfo, two string flags and a
 * like count. Every field is read through getters only, with no setters.
 */
package com.selsarix.anxincow.model;

import com.selsarix.library.base.BaseModel;

import java.util.ArrayList;

/**
 * Des:客户端用户问题数据格式
 */
public class ClientQuestionModel extends BaseModel {
    private ClientQuestionBean data;

    public ClientQuestionBean getData() {
        return data;
    }

    public class ClientQuestionBean {
        private QuestionInfo questionInfo;
        private ArrayList<QuestionAnswerInfo> questionAnswer;
        /**
         * isSelfQuestion and isMylike are Strings, not booleans, so callers must compare their
         * text rather than test them as true or false.
         */
        private String isSelfQuestion;
        private String isMylike;
        /**
         * The like count is an int and reads 0 when no value was set.
         */
        private int countLike;

        public String getIsSelfQuestion() {
            return isSelfQuestion;
        }

        public String getIsMylike() {
            return isMylike;
        }

        public int getCountLike() {
            return countLike;
        }

        public QuestionInfo getQuestionInfo() {
            return questionInfo;
        }

        public ArrayList<QuestionAnswerInfo> getQuestionAnswer() {
            return questionAnswer;
        }
    }


    public class QuestionInfo {
        private String userId;
        private String userIsRead;
        private String content;
        private String mtime;
        private String ctime;
        /**
         * Picture references as a list of strings; it is null when none were set, so callers must
         * check before iterating.
         */
        private ArrayList<String> pics;

        public String getContent() {
            return content;
        }

        public String getUserId() {
            return userId;
        }

        public String getUserIsRead() {
            return userIsRead;
        }

        public String getMtime() {
            return mtime;
        }

        public ArrayList<String> getPics() {
            return pics;
        }

        public String getCtime() {
            return ctime;
        }
    }
}
