/*
 * Runs a queue of one-off hint screens and supplies the text for each. Callers chain queueHelp
 * calls and then call start with a Context, which shows the head of the queue by launching
 * TranslucentHelp with the item as an extra. Each shown item must be reported back through closed,
 * which removes it and shows the next one. Items that SettingsStore says should not be shown are
 * skipped at once, and turning help off empties the whole queue. getContents maps each HelpItem to
 * its fixed English help text.
 */
package com.zenritro.android.objects;

import android.content.Context;
import android.content.Intent;

import com.zenritro.android.activities.TranslucentHelp;
import com.zenritro.android.utils.SettingsStore;

import java.util.ArrayList;

public class Help {

    /**
     * Intent extra key under which the HelpItem is passed to TranslucentHelp.
     */
    public static final String HELP_ITEM = "helpScreen";

    /**
     * Hint identifiers, each carrying a code string exposed through getString.
     */
    public enum HelpItem {
        ENABLE_DISABLE_HINTS("EnableDisableHints"),
        BOARDROOM_PROGRESS_BUTTON("BoardroomProgressButton"),
        BOARDROOM_PROGRESS_BAR("BoardroomProgressBar"),
        PLAYER_STATUS("PlayerStatus"),
        GOTO_TACTICS("GotoTactics"),
        PICKING_TEAM("PickTeam"),
        FORMATION_AND_SAVING("FormationAndSaving"),
        TRANSFER_LISTING("TransferListing"),
        BROWSE_TEAM("BrowseTeam"),
        TRANSFER_CENTER("TransferCenter"),
        PLAYER_SEARCH("PlayerSearch");

        private String code;

        HelpItem(String c) {
            code = c;
        }

        public String getString() {
            return code;
        }

    }

    /**
     * Pending hints in display order; the head is the one currently shown or about to be shown.
     */
    ArrayList<HelpItem> hintQueue = new ArrayList<HelpItem>();
    Context context;

    public Help() {
    }

    /**
     * Returns this so several hints can be queued in one chained expression before start.
     */
    public Help queueHelp(HelpItem helpItem) {
        this.hintQueue.add(helpItem);
        return this;
    }

    /**
     * Stores the context because later show calls, including those made from closed, launch
     * activities with it.
     */
    public void start(Context context) {
        this.context = context;
        HelpItem helpItem = this.hintQueue.get(0);
        if (helpItem != null)
            this.show(helpItem);
    }

    /**
     * Called with the queue head, so a skipped item goes through closed and the next item is
     * tried; with three items queued and none wanted, show and closed alternate until the queue is
     * empty.
     */
    private void show(HelpItem helpItem) {
        boolean shouldShow = SettingsStore.current().getIsHelpEnabled();
        if (!shouldShow) {
            //clear all other items
            this.hintQueue = new ArrayList<HelpItem>();
        } else if (SettingsStore.current().getShouldShowHelpItem(helpItem)) {
            Intent intent = new Intent(this.context, TranslucentHelp.class);
            // HelpItem is an enum and so serializable, which lets it travel as an extra.
            intent.putExtra(HELP_ITEM, helpItem);
            this.context.startActivity(intent);
        } else {
            this.closed(helpItem);
        }
    }

    /**
     * Removes only the first occurrence of the item, so a hint queued twice must be closed twice;
     * nothing more happens once the queue is empty.
     */
    public void closed(HelpItem helpItem) {
        this.hintQueue.remove(helpItem);
        if (this.hintQueue.size() >= 1) {
            HelpItem next = this.hintQueue.get(0);
            if (next != null)
                this.show(next);
        }
    }

    /**
     * Returns the text for the item; the default branch is only reached by a constant that has no
     * case here.
     */
    public String getContents(HelpItem helpItem) {
        String contents = "";
        switch (helpItem) {
            case ENABLE_DISABLE_HINTS:
                contents = this.enableDisableHints();
                break;
            case BOARDROOM_PROGRESS_BUTTON:
                contents = this.progressButton();
                break;
            case BOARDROOM_PROGRESS_BAR:
                contents = this.progressBar();
                break;
            case PLAYER_STATUS:
                contents = this.playerStatus();
                break;
            case GOTO_TACTICS:
                contents = this.gotoTactics();
                break;
            case PICKING_TEAM:
                contents = this.pickingTeam();
                break;
            case FORMATION_AND_SAVING:
                contents = this.formationAndSaving();
                break;
            case TRANSFER_LISTING:
                contents = this.transferListing();
                break;
            case BROWSE_TEAM:
                contents = this.browseTeam();
                break;
            case TRANSFER_CENTER:
                contents = this.transferCenter();
                break;
            case PLAYER_SEARCH:
                contents = this.playerSearch();
                break;
            default:
                contents = "Default Help";
                break;
        }

        return contents;
    }

    /**
     * Help text for the player search screen, with paragraphs separated by double newlines.
     */
    private String playerSearch() {
        return "This is where you browse through all the players in the league. Use the toggle buttons to filter players by position. " +
                "\n\n'Loan only' button will list only loan listed players. " +
                "\n\n'Listed only' button will list only transfer listed players. " +
                "\n\n'Free only' button will list only free agents. " +
                "\n\nClick on a player's name to view more details about him.";
    }

    private String transferCenter() {
        return "The 'In' section displays players you've made offers for. click the 'status' button next to a player to see the status of your offer or click 'cancel' to cancel the offer. " +
                "\n\nThe 'Out' section displays offers made for your players.";
    }

    private String enableDisableHints() {
        return "Disable hints by clicking on the button below. " +
                "You can enable them in future by going to the help section in the " +
                "settings screen. You get to the settings by clicking the icon " +
                "on the top left corner of this screen." +
                " If you are new to the game we recommend you leave it ON.";
    }

    private String progressBar() {
        return "The green progress bar on top of the screen displays the number of matches " +
                "that have been played in the current game week throughout the league.";
    }

    private String progressButton() {
        return "The green 'Next/Play' button at the top right corner of the screen serves two purposes: " +
                "\n\n1. When it displays 'next', it means the current game week is complete, click it to progress to the next game week. " +
                "\n\n2. When it displays 'play', it means your team has a fixture to play, click it to play the fixture.";
    }

    /**
     * Unlike the other text builders this one is public, so it can be read without going through
     * getContents.
     */
    public String playerStatus() {
        return "Players have red letters indicating their status. " +
                "\n\n'P' - shows that a player has been picked to be among the starting 11. " +
                "\n\n'L' - shows that a player is transfer listed. " +
                "\n\n'lo' - shows that a player is loan listed. " +
                "\n\n'R' - shows that a player will be retiring in the course of the current season. " +
                "\n\nClick on a player in the list to view additional info about the player.";
    }

    private String gotoTactics() {
        return "To make changes to your starting lineup, swipe left to get to the tactics section";
    }

    private String pickingTeam() {
        return "To pick your team, select the position you want to place the player, " +
                "then select the desired player from the list at the bottom of the screen. " +
                "\n\nThe list scrolls sideways.";
    }

    private String formationAndSaving() {
        return "Click the green button above to change your team's formation. " +
                "\n\nAfter making changes to your line up you MUST click the 'SAVE' button.";
    }

    private String transferListing() {
        return "Use the options button on the top left corner of this screen to transfer list, loan list or " +
                "free release your player. It is hidden for players who don't belong to your team.";
    }

    private String browseTeam() {
        return "You can browse other teams by clicking on them from this list.";
    }

}
