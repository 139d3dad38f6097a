/*
 * Groups four JSON arrays that Gson fills from one response: one list of hotline entries and three
 * lists of link entries, each bound to the key in its @SerializedName.
 */
package com.ralrizo.apps.maghrabypatientportal.Models;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.util.List;

public class NeedHelpModel
{
    /**
     * With the explicit null initialisers, an absent key leaves the list null rather than empty.
     * Callers must null-check before iterating or calling size().
     */
    @SerializedName("CountryHotLineInfo")
    @Expose
    private List<CountryHotLineModel> countryHotLineInfo = null;

    /**
     * All three link lists share LinksModel but come from distinct keys. A setter replaces the
     * whole list reference; it does not merge entries.
     */
    @SerializedName("ComplaintsNeedHelpInfo")
    @Expose
    private List<LinksModel> complaintsNeedHelpInfo = null;

    @SerializedName("MoreLinksNeedHelpInfo")
    @Expose
    private List<LinksModel> moreLinksNeedHelpInfo = null;

    @SerializedName("FollowUSNeedHelpInfo")
    @Expose
    private List<LinksModel> followUSNeedHelpInfo = null;

    public List<CountryHotLineModel> getCountryHotLineInfo()
    {
        return countryHotLineInfo;
    }

    public void setCountryHotLineInfo(List<CountryHotLineModel> countryHotLineInfo)
    {
        this.countryHotLineInfo = countryHotLineInfo;
    }

    public List<LinksModel> getComplaintsNeedHelpInfo()
    {
        return complaintsNeedHelpInfo;
    }

    public void setComplaintsNeedHelpInfo(List<LinksModel> complaintsNeedHelpInfo) {
        this.complaintsNeedHelpInfo = complaintsNeedHelpInfo;
    }

    public List<LinksModel> getMoreLinksNeedHelpInfo() {
        return moreLinksNeedHelpInfo;
    }

    public void setMoreLinksNeedHelpInfo(List<LinksModel> moreLinksNeedHelpInfo) {
        this.moreLinksNeedHelpInfo = moreLinksNeedHelpInfo;
    }

    public List<LinksModel> getFollowUSNeedHelpInfo() {
        return followUSNeedHelpInfo;
    }

    public void setFollowUSNeedHelpInfo(List<LinksModel> followUSNeedHelpInfo) {
        this.followUSNeedHelpInfo = followUSNeedHelpInfo;
    }
}
