/*
 * Records which sponsor a team has for a season and pays a loyalty bonus when the same sponsor is
 * signed again. create() looks up the previous season's sponsorship, deposits the sponsor's
 * loyaltyBonus into the team's account if the sponsor ids match, and only then inserts the new
 * row.
 */
package com.zenritro.android.db.models;

import com.zenritro.android.db.DatabaseManager;
import com.zenritro.android.exceptions.NotImplementedException;
import com.zenritro.android.utils.SettingsStore;

public class SponsorshipModel extends Model {

    public long id;
    public long season;
    public long sponsorId;
    public int teamId;

    @Override
    public long create() {

        // Example: with the game at season 5, season 4's sponsorship for this team is looked up;
        // this object's own season field plays no part in that lookup.
        int previousSeason = SettingsStore.current().getSeason() - 1;

        SponsorshipModel sponsorshipObj = getSponsorshipBySeason(previousSeason, teamId);

        if (sponsorshipObj != null && sponsorshipObj.sponsorId == sponsorId) {
            //we already had this sponsor for the previous season so payout loyalty bonus
            SponsorModel sponsor = SponsorModel.getSponsor(sponsorId);
            AccountModel acc = new AccountModel();
            acc.deposit(sponsor.loyaltyBonus, "Sponsor loyalty bonus (" + sponsor.name + ")", teamId);
        }

        id = DatabaseManager.current().sponsorshipsDBAdapter.insert(this);

        return id;
    }

    public static SponsorshipModel getSponsorship(long id) {
        return DatabaseManager.current().sponsorshipsDBAdapter.getSponsorship(id);
    }

    public static SponsorshipModel getSponsorshipBySeason(int season, long teamId) {
        return DatabaseManager.current().sponsorshipsDBAdapter.getSponsorshipBySeason(season, teamId);
    }

    @Override
    public void update() throws NotImplementedException {
        throw new NotImplementedException("update()");
    }

    @Override
    public void delete() throws NotImplementedException {
        throw new NotImplementedException("delete()");
    }
}
