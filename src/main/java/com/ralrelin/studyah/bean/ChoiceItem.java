package com.ralrelin.studyah.bean;

/**
 * One choice of a vote. numbers is the choice's vote count as a numeric string. isChecked and
 * isVoted are kept on the client only.
 */
public class ChoiceItem {
    private String id;
    private String title;
    private String numbers;
    private boolean isChecked = false;
    private boolean isVoted = false;

    public String getId() {
        return id;
    }

    public String getTitle() {
        return title;
    }

    public String getNumbers() {
        return numbers;
    }

    public void setNumbers(String numbers) {
        this.numbers = numbers;
    }

    public boolean isChecked() {
        return isChecked;
    }

    public void setIsChecked(boolean isChecked) {
        this.isChecked = isChecked;
    }

    public boolean isVoted() {
        return isVoted;
    }

    public void setIsVoted(boolean isVoted) {
        this.isVoted = isVoted;
    }
}
