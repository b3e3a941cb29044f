package com.sun.srs.im;

/**
 * A container class for holding data to register as the state of an IM when
 * calling {@link SRSProxy#sendStatus sendStatus}.
 */
public class StatusData
{
    /**
     * Status value to indicate the IM is up (running).
     */
    public static final StatusValue STATUS_UP = new StatusValue("UP", 0);

    /**
     * Status value to indicate the IM is down (not running).
     */
    public static final StatusValue STATUS_DOWN = new StatusValue("DOWN", 1);

    // the local instance's management ID
    private String mgmtid;

    // the service status
    private StatusValue status;

    /**
     * Create {@code StatusData} for a call to {@link SRSProxy#sendStatus
     * sendStatus}.
     *
     * @param mgmtid the management ID for this IM
     * @param status the current status of this IM
     *
     * @throws {@code IllegalArgumentException} if {@code mgmtid} is
     * {@code null} or empty or if {@code status} is {@code null}
     */
    public StatusData(String mgmtid, StatusValue status) {
        // check arguments
        if ((mgmtid == null) || (mgmtid.length() == 0)) {
            // An empty ID is refused as well as null, so getMgmtId always returns a non-empty
            // string.
            throw new IllegalArgumentException("null/empty mgmtid");
        }
        // Rejecting null here means getStatus never returns null.
        if (status == null) {
            throw new IllegalArgumentException("null status");
        }
        // set fields
        this.mgmtid = mgmtid;
        this.status = status;
    }

    /**
     * Return the status of the IM.
     *
     * @return the current status of the IM
     */
    public StatusValue getStatus() {
        return status;
    }

    /**
     * Returns the management ID of this IM.
     *
     * @return the management ID of this IM
     */
    public String getMgmtId() {
        return mgmtid;
    }

    /**
     * Status value.
     */
    protected static final class StatusValue extends SRSEnum
    {
        /**
         * Private, so the only instances are the constants declared in StatusData; callers can
         * pass only STATUS_UP, STATUS_DOWN or null.
         */
        private StatusValue(String name, int ord) {
            super(name, ord);
        }
    }

}
