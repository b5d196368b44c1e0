/*
 * Holds one named entry with a score and a data value, both kept as Strings; ArchiveBean keeps a
 * list of these.
 */
package com.dy.sport.brand.mine.bean;

public class EvaluationBean {

    private String name;
    private String score;
    private String data;

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getScore() {
        return score;
    }

    public void setScore(String score) {
        this.score = score;
    }

    public String getData() {
        return data;
    }

    public void setData(String data) {
        this.data = data;
    }
}
