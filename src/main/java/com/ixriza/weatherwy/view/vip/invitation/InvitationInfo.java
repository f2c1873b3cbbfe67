package com.ixriza.weatherwy.view.vip.invitation;

import java.io.Serializable;
import java.util.List;

/**
 * Invitation data of the current user, parsed from the server reply: the user's code, how many
 * people joined with it, the texts of the screen and the reward rules.
 */
public class InvitationInfo implements Serializable {

    /**
     * There are no setters; the fields are only filled when the server reply is parsed.
     */
    private String title;
    private String desc;
    private String inviteCode;
    /**
     * 0 unless the reply sets it.
     */
    private int inviteCount;
    private String inviteDesc;
    private List<RewardRule> items;
    private RewardRule lastRewardRule;

    public String getTitle() {
        return title;
    }

    public String getDesc() {
        return desc;
    }

    public String getInviteCode() {
        return inviteCode;
    }

    public int getInviteCount() {
        return inviteCount;
    }

    public String getInviteDesc() {
        return inviteDesc;
    }

    public List<RewardRule> getItems() {
        return items;
    }

    public RewardRule getLastRewardRule() {
        return lastRewardRule;
    }

    /**
     * One reward step; nextTip tells what the next invitation earns.
     */
    public static class RewardRule implements Serializable {

        private String nextTip;

        public String getNextTip() {
            return nextTip;
        }
    }
}
