package com.telrenia.android.localnews.model;

/**
 * A city as the city search and location endpoints return it and as the app keeps the current and
 * history cities. The ASCII names and the admin code may be given as null; they then read as empty.
 * Written in Java because its Kotlin callers use both the getter and the property form of its members.
 */
public class City {
    private String country = "";
    private String iso = "";
    private double lat;
    private double lng;
    private String cityName = "";
    private String stateName = "";
    private String cityNameAscii = "";
    private String stateNameAscii = "";
    private String adminCode;
    private String postalCode;
    private String serviceCityId = "";
    /** A display text kept while the city is on screen; not sent or stored. */
    private transient String displayCache;

    public City() {
    }

    public String getCountry() { return country; }
    public void setCountry(String country) { this.country = country; }
    public String getIso() { return iso; }
    public void setIso(String iso) { this.iso = iso; }
    public double getLat() { return lat; }
    public void setLat(double lat) { this.lat = lat; }
    public double getLng() { return lng; }
    public void setLng(double lng) { this.lng = lng; }
    public String getCityName() { return cityName; }
    public void setCityName(String cityName) { this.cityName = cityName; }
    public String getStateName() { return stateName; }
    public void setStateName(String stateName) { this.stateName = stateName; }
    public String getCityNameAscii() { return cityNameAscii == null ? "" : cityNameAscii; }
    public void setCityNameAscii(String cityNameAscii) { this.cityNameAscii = cityNameAscii; }
    public String getStateNameAscii() { return stateNameAscii == null ? "" : stateNameAscii; }
    public void setStateNameAscii(String stateNameAscii) { this.stateNameAscii = stateNameAscii; }
    public String getAdminCode() { return adminCode == null ? "" : adminCode; }
    public void setAdminCode(String adminCode) { this.adminCode = adminCode; }
    public String getPostalCode() { return postalCode; }
    public void setPostalCode(String postalCode) { this.postalCode = postalCode; }
    public String getServiceCityId() { return serviceCityId; }
    public void setServiceCityId(String serviceCityId) { this.serviceCityId = serviceCityId; }
    public String getDisplayCache() { return displayCache; }
    public void setDisplayCache(String displayCache) { this.displayCache = displayCache; }

    public City(String country, String iso, double lat, double lng, String cityName, String stateName,
            String cityNameAscii, String stateNameAscii, String adminCode, String postalCode, String serviceCityId) {
        this.country = country;
        this.iso = iso;
        this.lat = lat;
        this.lng = lng;
        this.cityName = cityName;
        this.stateName = stateName;
        this.cityNameAscii = cityNameAscii == null ? "" : cityNameAscii;
        this.stateNameAscii = stateNameAscii == null ? "" : stateNameAscii;
        this.adminCode = adminCode;
        this.postalCode = postalCode;
        this.serviceCityId = serviceCityId;
    }

    /** The name shown for the city: its own name, or the ASCII one when that is missing. */
    public String getDisplayCityName() {
        return cityName == null || cityName.isEmpty() ? getCityNameAscii() : cityName;
    }

    /** The city with its state, as the city lists show it ("Austin, Texas"). */
    public String getFullDisplayName() {
        String state = stateName == null || stateName.isEmpty() ? stateNameAscii : stateName;
        return state == null || state.isEmpty() ? getDisplayCityName() : getDisplayCityName() + ", " + state;
    }

    /** The same city: same service id, name and state. */
    public boolean isSameCity(City other) {
        return other != null && java.util.Objects.equals(serviceCityId, other.serviceCityId)
                && java.util.Objects.equals(cityName, other.cityName) && java.util.Objects.equals(stateName, other.stateName);
    }

    /** The city's name, as the texts that show the city read it ("Springfield"). */
    @Override
    public String toString() {
        return getDisplayCityName();
    }
}
