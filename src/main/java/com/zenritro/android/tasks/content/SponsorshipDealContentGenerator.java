/*
 * Records a team's sponsorship for a season and publishes a news item about it. setData supplies
 * the sponsor, season, matchday and team. doInBackground first calls generateContent to build the
 * title and text. It then creates a SponsorshipModel row for this season and a TeamNewsModel
 * carrying that text. Exceptions are logged and skip any step not yet done.
 */
package com.zenritro.android.tasks.content;

import android.os.AsyncTask;

import com.zenritro.android.db.models.SponsorModel;
import com.zenritro.android.db.models.SponsorshipModel;
import com.zenritro.android.db.models.TeamNewsModel;
import com.zenritro.android.interfaces.ContentGeneratorInterface;
import com.zenritro.android.objects.GameObj;
import com.zenritro.android.utils.LogUtils;
import com.zenritro.android.utils.Utils;

public class SponsorshipDealContentGenerator extends AsyncTask<Void, Void, Void> implements ContentGeneratorInterface {

    private SponsorModel sponsor;
    private int teamId;
    private int season;
    private int matchday;

    private String title;
    private String content;

    public void setData(SponsorModel sponsor, int season, int matchday, int teamId) {
        this.teamId = teamId;
        this.season = season;
        this.matchday = matchday;
        this.sponsor = sponsor;
    }

    @Override
    protected Void doInBackground(Void... params) {
        try {
            // Text is built first, so if generation throws, neither the sponsorship row nor the
            // news record is created.
            generateContent();
            SponsorshipModel sponsorshipModel = new SponsorshipModel();
            sponsorshipModel.teamId = teamId;
            sponsorshipModel.sponsorId = sponsor.id;
            sponsorshipModel.season = season;
            sponsorshipModel.create();

            TeamNewsModel newsModel = new TeamNewsModel();
            newsModel.teamId = teamId;
            newsModel.title = title;
            newsModel.content = content;
            newsModel.season = season;
            newsModel.matchday = matchday;
            newsModel.create();
        } catch (Exception e) {
            LogUtils.log.e(getClass().getSimpleName(), e.getMessage(), e);
        }
        return null;
    }

    /**
     * Picks renewal or new-deal wording by comparing the sponsor with the team's sponsorship from
     * the previous season, then appends the top-three bonuses. For season 5 it reads season 4's
     * record. The same sponsorId means a renewal; a null record or a different sponsor means a new
     * deal.
     */
    @Override
    public void generateContent() {
        String teamName = GameObj.current().getTeamName(teamId);

        int previousSeason = season -1;

        SponsorshipModel sponsorshipObj = SponsorshipModel.getSponsorshipBySeason(previousSeason, teamId);
        if (sponsorshipObj != null && sponsorshipObj.sponsorId == sponsor.id) {
            title = teamName +" renew sponsorship deal!";
            content = teamName +" have renewed their sponsorship deal with "+sponsor.name+".";
            // Only a renewal mentions the loyalty bonus; a new deal states just the per-game
            // amount.
            content = content + " They will receive an upfront loyalty bonus of "+ Utils.humanFriendlyCashString(sponsor.loyaltyBonus);
            content = content + " and "+ Utils.humanFriendlyCashString(sponsor.amountPerGame)+" per game for this season.";
        } else {
            title = teamName +" sign new sponsorship deal!";
            content = teamName +" have signed a new sponsorship deal with "+sponsor.name+".";
            content = content + " They will receive "+ Utils.humanFriendlyCashString(sponsor.amountPerGame)+" per game for this season.";
        }

        // Appended in both cases, listing third, second and first place amounts in that order,
        // each formatted by Utils.humanFriendlyCashString.
        content = content + " Should "+ teamName+" finish in the top 3, the bonuses are as follows :- ";
        content = content + Utils.humanFriendlyCashString(sponsor.thirdPlaceBonus)+" for 3rd position, ";
        content = content + Utils.humanFriendlyCashString(sponsor.runnersUpBonus)+" for 2nd position, ";
        content = content + Utils.humanFriendlyCashString(sponsor.winnerBonus)+" for 1st position.";
    }

}
