/*
 * Filter and paging options for a transfer-list query. Each of the three listing filters is set by
 * a method that turns it on and the other two off, so at most one of them is ever true.
 */
package com.zenritro.android.objects;

import java.util.ArrayList;

public class TransferListParams {
    public long teamId;
    public long _maxValue;
    public ArrayList<Integer> positions;
    public boolean includeRecentlyTransferred;
    public int offset;
    public int limit;

    /**
     * All three start false, so no listing filter applies until one setter is called.
     */
    private boolean freeAgentsOnly = false;
    private boolean transferListedOnly = false;
    private boolean loanListedOnly = false;

    public void freeAgentOnly() {
        freeAgentsOnly = true;
        transferListedOnly = false;
        loanListedOnly = false;
    }

    public void loanListedOnly() {
        freeAgentsOnly = false;
        transferListedOnly = false;
        loanListedOnly = true;
    }

    public void transferListedOnly() {
        freeAgentsOnly = false;
        transferListedOnly = true;
        loanListedOnly = false;
    }

    public boolean getFreeAgentsOnly() { return freeAgentsOnly; }
    public boolean getTransferListedOnly() { return transferListedOnly; }
    public boolean getLoanListedOnly() { return loanListedOnly; }
}
