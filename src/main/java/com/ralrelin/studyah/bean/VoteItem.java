package com.ralrelin.studyah.bean;

import java.util.List;

import net.tsz.afinal.annotation.sqlite.Table;

/**
 * A vote question with its choices. type 1 is multiple choice, 0 single. numbers is the number of
 * voters. Votes the user has cast are stored, without their choices, and marked isVoted; id is
 * the row id.
 */
@Table(name = "tb_vote_table")
public class VoteItem {
    private int id;
    private int voteid;
    private String title;
    private String time;
    private int numbers;
    private int type;
    private List<ChoiceItem> list;
    private boolean isVoted = false;

    public int getVoteid() {
        return voteid;
    }

    public String getTitle() {
        return title;
    }

    public String getTime() {
        return time;
    }

    public int getNumbers() {
        return numbers;
    }

    public void setNumbers(int numbers) {
        this.numbers = numbers;
    }

    public int getType() {
        return type;
    }

    public List<ChoiceItem> getList() {
        return list;
    }

    public void setList(List<ChoiceItem> list) {
        this.list = list;
    }

    public boolean isVoted() {
        return isVoted;
    }

    public void setIsVoted(boolean isVoted) {
        this.isVoted = isVoted;
    }
}
