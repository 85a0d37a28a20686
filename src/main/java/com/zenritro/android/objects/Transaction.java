/*
 * Plain record of one team account movement in a season; isDeposit separates deposits from
 * withdrawals.
 */
package com.zenritro.android.objects;

public class Transaction {
    public boolean isDeposit;

    public long id;
    public int season;

    public long amount;
    public String description;

    public long teamId;
}
