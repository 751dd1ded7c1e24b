/*
 * Mutable record of device and app identifiers, each field mapped to a short JSON key by JsonKey.
 * Every field is nullable and starts as null. equals compares all fifteen fields in declaration
 * order, hashCode folds the same fields with multiplier 31, and toString prints them all. Any
 * field added here must also be added to all three methods, so that equal objects keep hashing
 * alike.
 */
package unnamed;

public final class PersonallyIdentifiableInformation {

    /**
     * App set identifier; its scope is stored beside it under pvid_s.
     */
    @JsonKey("pvid")
    public String appSetId;

    @JsonKey("pvid_s")
    public Integer appSetIdScope;

    @JsonKey("paidv1_id_android")
    public String perAppIdV1;

    /**
     * The version 1 creation time is kept twice, in milliseconds and in seconds, under separate
     * keys. Nothing here derives one value from the other.
     */
    @JsonKey("paidv1_creation_time_android")
    public Long paidV1CreationTimeMilliseconds;

    @JsonKey("paidv1_creation_time_android_seconds")
    public Long paidV1CreationTimeSeconds;

    @JsonKey("paidv2_id_android")
    public String perAppIdV2;

    @JsonKey("paidv2_creation_time_android")
    public Long paidV2CreationTimeMilliseconds;

    /**
     * The version 2 user option and publisher option flags are independent Booleans, and each may
     * stay null.
     */
    @JsonKey("paidv2_user_option_android")
    public Boolean paidV2UserOption;

    @JsonKey("paidv2_pub_option_android")
    public Boolean paidV2PubOption;

    /**
     * Advertising id. Its limit-tracking flag is sent under is_lat, and idtype is a separate free
     * string sent alongside.
     */
    @JsonKey("rdid")
    public String adId;

    @JsonKey("is_lat")
    public Boolean isLimitedAdTracking;

    @JsonKey("idtype")
    public String idTypeParameter;

    @JsonKey("adsid")
    public String adsId;

    /**
     * A second advertising id, with its own limit-tracking flag under is_afai_lat.
     */
    @JsonKey("afai")
    public String amazonFireAdId;

    @JsonKey("is_afai_lat")
    public Boolean isAmazonFireAdIdLimitAdTracking;

    public PersonallyIdentifiableInformation() {
        this(0);
    }

    /**
     * The int argument is ignored, and every field keeps its default null.
     */
    public PersonallyIdentifiableInformation(int i) {}

	@Override
	public final boolean equals(Object o) {
        if (this == o) {
            return true;
        }
        if (!(o instanceof PersonallyIdentifiableInformation)) {
            return false;
        }

        PersonallyIdentifiableInformation other = (PersonallyIdentifiableInformation) o;
        // Fields are compared one by one with g24.d, and the method returns false at the first
        // mismatch. The order only affects how soon it stops.
        if (!g24.d(this.appSetId, other.appSetId)) {
            return false;
        }
        if (!g24.d(this.appSetIdScope, other.appSetIdScope)) {
            return false;
        }
        if (!g24.d(this.perAppIdV1, other.perAppIdV1)) {
            return false;
        }
        if (!g24.d(this.paidV1CreationTimeMilliseconds, other.paidV1CreationTimeMilliseconds)) {
            return false;
        }
        if (!g24.d(this.paidV1CreationTimeSeconds, other.paidV1CreationTimeSeconds)) {
            return false;
        }
        if (!g24.d(this.perAppIdV2, other.perAppIdV2)) {
            return false;
        }
        if (!g24.d(this.paidV2CreationTimeMilliseconds, other.paidV2CreationTimeMilliseconds)) {
            return false;
        }
        if (!g24.d(this.paidV2UserOption, other.paidV2UserOption)) {
            return false;
        }
        if (!g24.d(this.paidV2PubOption, other.paidV2PubOption)) {
            return false;
        }
        if (!g24.d(this.adId, other.adId)) {
            return false;
        }
        if (!g24.d(this.isLimitedAdTracking, other.isLimitedAdTracking)) {
            return false;
        }
        if (!g24.d(this.idTypeParameter, other.idTypeParameter)) {
            return false;
        }
        if (!g24.d(this.adsId, other.adsId)) {
            return false;
        }
        if (!g24.d(this.amazonFireAdId, other.amazonFireAdId)) {
            return false;
        }
        if (!g24.d(this.isAmazonFireAdIdLimitAdTracking, other.isAmazonFireAdIdLimitAdTracking)) {
            return false;
        }
        return true;
    }

	@Override
	public final int hashCode() {
		String str = this.appSetId;
		int i = 0;
		// Each step adds the field's hash, or 0 for null, and then multiplies by 31; the last
		// field is added without a multiply. All fields null gives 0. Only the last field set to
		// true gives 1231, which is Boolean.TRUE's hash. Only appSetIdScope set to 1 gives 31 to
		// the 13th power, wrapped to int.
		int hashCode = (str == null ? 0 : str.hashCode()) * 31;
		Integer num = this.appSetIdScope;
		final int hashCode2 = (hashCode + (num == null ? 0 : num.hashCode())) * 31;
        String strException = this.perAppIdV1;
		final int hashCode3 = (hashCode2 + (strException == null ? 0 : strException.hashCode())) * 31;
        Long l = this.paidV1CreationTimeMilliseconds;
		final int hashCode4 = (hashCode3 + (l == null ? 0 : l.hashCode())) * 31;
        Long l2 = this.paidV1CreationTimeSeconds;
		final int hashCode5 = (hashCode4 + (l2 == null ? 0 : l2.hashCode())) * 31;
        String strException2 = this.perAppIdV2;
		final int hashCode6 = (hashCode5 + (strException2 == null ? 0 : strException2.hashCode())) * 31;
        Long l3 = this.paidV2CreationTimeMilliseconds;
		final int hashCode7 = (hashCode6 + (l3 == null ? 0 : l3.hashCode())) * 31;
        Boolean bool = this.paidV2UserOption;
		final int hashCode8 = (hashCode7 + (bool == null ? 0 : bool.hashCode())) * 31;
        Boolean bool2 = this.paidV2PubOption;
		final int hashCode9 = (hashCode8 + (bool2 == null ? 0 : bool2.hashCode())) * 31;
        String strException3 = this.adId;
		final int hashCode10 = (hashCode9 + (strException3 == null ? 0 : strException3.hashCode())) * 31;
        Boolean bool3 = this.isLimitedAdTracking;
		final int hashCode11 = (hashCode10 + (bool3 == null ? 0 : bool3.hashCode())) * 31;
        String strException4 = this.idTypeParameter;
		final int hashCode12 = (hashCode11 + (strException4 == null ? 0 : strException4.hashCode())) * 31;
        String strException5 = this.adsId;
		final int hashCode13 = (hashCode12 + (strException5 == null ? 0 : strException5.hashCode())) * 31;
        String strException6 = this.amazonFireAdId;
		final int hashCode14 = (hashCode13 + (strException6 == null ? 0 : strException6.hashCode())) * 31;
        Boolean bool4 = this.isAmazonFireAdIdLimitAdTracking;
		if (bool4 != null) {
			i = bool4.hashCode();
        }
		return hashCode14 + i;
    }

	@Override
	public final String toString() {
        // Prints each field under its Java name, not its JSON key, and prints null for fields that
        // are not set.
        return "PersonallyIdentifiableInformation(appSetId=" + this.appSetId + ", appSetIdScope=" + this.appSetIdScope + ", perAppIdV1=" + this.perAppIdV1 + ", paidV1CreationTimeMilliseconds=" + this.paidV1CreationTimeMilliseconds + ", paidV1CreationTimeSeconds=" + this.paidV1CreationTimeSeconds + ", perAppIdV2=" + this.perAppIdV2 + ", paidV2CreationTimeMilliseconds=" + this.paidV2CreationTimeMilliseconds + ", paidV2UserOption=" + this.paidV2UserOption + ", paidV2PubOption=" + this.paidV2PubOption + ", adId=" + this.adId + ", isLimitedAdTracking=" + this.isLimitedAdTracking + ", idTypeParameter=" + this.idTypeParameter + ", adsId=" + this.adsId + ", amazonFireAdId=" + this.amazonFireAdId + ", isAmazonFireAdIdLimitAdTracking=" + this.isAmazonFireAdIdLimitAdTracking + ")";
    }
}
