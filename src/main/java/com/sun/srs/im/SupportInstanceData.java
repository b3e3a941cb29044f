package com.sun.srs.im;

/**
 * A container class for holding data about a support service instance to
 * register as when calling {@link SRSProxy#registerSupportInstance
 * registerSupportInstance}.
 */
public class SupportInstanceData
{
    // the management ID of the IM hosting the support service
    private String mgmtId;

    // the version of the protocol
    private String version;

    // the mime type used to locate/lookup configuration data
    private String mimeType;

    // the actual configuration data
    private byte[] data;

    /**
     * Create {@code SupportInstanceData} to be added as a support service
     * instance by an IM.  Use this constructor if there is not partiuclar
     * configuration information for the client side of the support service.
     *
     * @param mgmtId the management ID of the IM hosting the support service
     * @param version the version of support service (or protocol)
     *
     * @throws IllegalArgumentException if {@code mgmtId} is {@code null} or
     * empty or if {@code version} is {@code null}
     */
    public SupportInstanceData(String mgmtId, String version) {
        // Passing null for both mimetype and data satisfies the both-or-neither check.
        this(mgmtId, version, null, null);
    }

    /**
     * Create {@code SupportInstanceData} to be added as a support service
     * instance by an IM.  Use this constructor if there is particular
     * configuration information for the client side of the support service.
     * If {@code mimetype} is {@code null} then {@code data} must also be
     * {@code null}.  If {@code mimetype} is not {@code null} then the
     * {@code data} should also not be {@code null} and should be suitable
     * for whatever client is interested in {@code mimetype}.
     *
     * @param mgmtId the management ID of the IM hosting the support service
     * @param version the version of support service (or protocol)
     * @param mimetype the mimetype for locating/finding configuration data
     * @param data the configuration data
     *
     * @throws IllegalArgumentException if {@code mgmtId} is {@code null} or
     * empty or if {@code version} is {@code null} or if {@code mimetype} or
     * {@code data} is {@code null} but not both
     */
    public SupportInstanceData(String mgmtId, String version,
                               String mimetype, byte[] data)
    {
        // check arguments
        if ((mgmtId == null) || (mgmtId.length() == 0)) {
            throw new IllegalArgumentException("null/empty mgmtid");
        }
        // Only null is refused; an empty version string is accepted, unlike mgmtId.
        if (version == null) {
            throw new IllegalArgumentException("null version");
        }
        // Both-or-neither rule: a mimetype with no data, or data with no mimetype, is refused, so
        // getMimeType returns null exactly when getData does. An empty array still counts as set.
        if (((mimetype == null) && (data != null)) ||
            ((mimetype != null) && (data == null)))
        {
            throw new IllegalArgumentException("neither or both of " +
                "mimetype and data must be set");
        }

        // set fields
        this.mgmtId = mgmtId;
        this.version = version;
        this.mimeType = mimetype;
        // The caller's array is kept by reference, not copied; later writes to it by the caller
        // show through getData.
        this.data = data;
    }

    /**
     * Returns the management ID for the IM to which this support instance
     * exists.
     *
     * @return the management ID for the IM to which this support instance
     * exists
     */
    public String getMgmtId() {
        return mgmtId;
    }

    /**
     * Returns the version of support service (or protocol).
     *
     * @return the version of support service
     */
    public String getVersion() {
        return version;
    }

    /**
     * Returns the mimetype for locating/finding configuration data, may
     * return {@code null}.
     *
     * @return the mimetype for locating/finding configuration data, may
     * return {@code null}
     */
    public String getMimeType() {
        // Null exactly when getData returns null, as the constructor enforces.
        return mimeType;
    }

    /**
     * Returns the configuration data for this support service.  May
     * return {@code null}.
     *
     * @return the configuration data for this support service, may
     * return {@code null}
     */
    public byte[] getData() {
        // Returns the stored array itself, so a caller that modifies it changes this object's
        // data.
        return data;
    }

}
