/*
 * Keeps a snapshot of the input text after every edit and remembers at most one robot mention.
 * insertAitRobot records the robot and asks the listener to put "@name " into the box; getAitRobot
 * later checks that the snapshot still contains "@name", and removeRobotAitString strips it from
 * the text before sending. reset forgets the robot after a send.
 */
package com.draraVex.chat.im.uikit.business.ait;

import android.content.Context;
import android.content.Intent;
import android.text.Editable;
import android.text.TextWatcher;

import java.util.ArrayList;
import java.util.List;

/**
 * Tracks "@name " mentions typed in the input box. It watches the text, inserts a robot mention
 * through the listener and tells the chat screen which robot the text still mentions. The app
 * has no team-member picker, so the team member list stays empty.
 */
public class AitManager implements TextWatcher {

    private final boolean robotEnabled;
    private AitTextChangeListener listener;

    /**
     * Last full text seen in afterTextChanged; it starts empty so contains() is never called on
     * null.
     */
    private String text = "";
    /**
     * Set together with robotName by insertAitRobot; a new insert replaces the previous robot.
     */
    private String robotAccount;
    private String robotName;

    /**
     * teamId is the team whose members may be mentioned, or null; robotEnabled allows robot mentions.
     */
    public AitManager(Context context, String teamId, boolean robotEnabled) {
        this.robotEnabled = robotEnabled;
    }

    public void setTextChangeListener(AitTextChangeListener listener) {
        this.listener = listener;
    }

    /**
     * Forgets every mention, e.g. after a send.
     */
    public void reset() {
        robotAccount = null;
        robotName = null;
    }

    /**
     * Team members mentioned in the text (a team picker is needed to mention one).
     */
    public List<String> getAitTeamMember() {
        return new ArrayList<>();
    }

    /**
     * The robot the text still mentions, or null.
     */
    public String getAitRobot() {
        // Deleting the mention from the box drops the robot: with robotName bot, the text "hi
        // @bot" gives the account and the text "hi" gives null.
        if (robotAccount == null || !text.contains(mention(robotName))) {
            return null;
        }
        return robotAccount;
    }

    /**
     * The text without the mention of that robot. Never null.
     */
    public String removeRobotAitString(String text, String robotAccount) {
        if (text == null) {
            return "";
        }
        if (robotAccount == null || !robotAccount.equals(this.robotAccount)) {
            return text;
        }
        // The spaced form is removed first so the trailing space of "@bot " goes too; e.g. "@bot
        // hello" becomes "hello".
        return text.replace(mention(robotName) + " ", "").replace(mention(robotName), "").trim();
    }

    /**
     * Inserts "@name " at start in the input box and remembers the robot.
     */
    public void insertAitRobot(String account, String name, int start) {
        // With robots off, nothing is recorded or inserted.
        if (!robotEnabled) {
            return;
        }
        robotAccount = account;
        robotName = name;
        String content = mention(name) + " ";
        if (listener != null) {
            // length is that of the inserted text, e.g. 5 for "@bot "; with no listener the robot
            // is still remembered but nothing is typed.
            listener.onTextAdd(content, start, content.length());
        }
    }

    public void onActivityResult(int requestCode, int resultCode, Intent data) {
    }

    private static String mention(String name) {
        return "@" + name;
    }

    @Override
    public void beforeTextChanged(CharSequence s, int start, int count, int after) {
    }

    @Override
    public void onTextChanged(CharSequence s, int start, int before, int count) {
    }

    @Override
    public void afterTextChanged(Editable s) {
        text = s.toString();
    }
}
