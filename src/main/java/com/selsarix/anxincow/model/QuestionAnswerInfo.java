package com.selsarix.anxincow.model;

/**
 * One entry of a question's thread: type "1" is an answer, "2" a follow-up question of the asker.
 */
public class QuestionAnswerInfo {
    private String type;
    private String content;
    private String ctime;

    public String getType() {
        return type;
    }

    public void setType(String type) {
        this.type = type;
    }

    public String getContent() {
        return content;
    }

    public void setContent(String content) {
        this.content = content;
    }

    public String getCtime() {
        return ctime;
    }

    public void setCtime(String ctime) {
        this.ctime = ctime;
    }
}
