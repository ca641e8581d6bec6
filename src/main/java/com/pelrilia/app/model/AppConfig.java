/*
 * Holds remote-style application settings as plain text values in one mutable object, with a
 * getter and a setter for each field and no other logic. A caller builds an empty instance, fills
 * it through the setters, and later readers pull values out through the getters. Nothing is
 * validated, parsed or converted on the way in or out, so whatever string was stored is exactly
 * what comes back. Readers share whatever state the last setter call left behind.
 */
package com.pelrilia.app.model;

/**
 * Every field is a String, even ones whose names suggest flags, URLs or lists, so any conversion
 * to booleans, numbers, URIs or arrays has to happen in the code that reads them.
 */
public class AppConfig
{
    /**
     * The fields are private, non-final and have no initializers, so each one stays null until its
     * setter is called; a reader must handle null for any key that was never populated.
     */
    private String FN_AdsServerAddress, FN_AndroidSupportLink, FN_AnnouncementPro, FN_BW, FN_BannerOfVideoPlayer, FN_BaseUrl, FN_BypassCheckInternet, FN_CfgUrl, FN_Company;
    private String FN_Country, FN_Ex, FN_Genres, FN_ImageUrl, FN_IntroTexts, FN_TaskLink, FN_TaskTitle, FN_IsFree, FN_MiniSliderHome, FN_MiniSliderMovie, FN_MiniSliderSeries;
    private String FN_ShareRefText, FN_MovieFilter, FN_SeriesFilter, FN_PaymentOutsideKey, FN_PurchaseLink, FN_RDC, FN_ShowEpisodeDate, FN_SubtitleExternalBaseUrl, FN_SubtitleInternalBaseUrl;
    private String FN_UserAgents, FN_Version, FN_VideoCoverUrl, FN_VideoUrl, FN_WebSite, FN_FilterArrayMovie, FN_FilterArraySeries, FN_PlayStore1, FN_PlayStore2, FN_EndShareText ;
    /**
     * The settings whose names suggest switches are still raw text; the class does not decide
     * which spellings count as on or off.
     */
    private String FN_ForceUpdate , FN_PlayDownloadSwitch;

    /**
     * The constructor sets nothing, so a fresh instance reports null from every getter until the
     * setters run.
     */
    public AppConfig() {

    }

    /**
     * Each getter returns the stored reference directly with no fallback or default, so an unset
     * field yields null and an empty string set earlier yields an empty string, not null.
     */
    public String getFN_AdsServerAddress() { return this.FN_AdsServerAddress; }
    public String getFN_AndroidSupportLink() { return this.FN_AndroidSupportLink; }
    public String getFN_AnnouncementPro() { return this.FN_AnnouncementPro; }
    public String getFN_BW() { return this.FN_BW; }
    public String getFN_BannerOfVideoPlayer() { return this.FN_BannerOfVideoPlayer; }
    public String getFN_BaseUrl() { return this.FN_BaseUrl; }
    /**
     * Returned as stored, for example "true" comes back as "true". Any decision based on it,
     * including how null is treated, belongs to the caller.
     */
    public String getFN_BypassCheckInternet() { return this.FN_BypassCheckInternet; }
    public String getFN_CfgUrl() { return this.FN_CfgUrl; }
    public String getFN_Company() { return this.FN_Company; }
    public String getFN_Country() { return this.FN_Country; }
    public String getFN_Ex() { return this.FN_Ex; }
    public String getFN_Genres() { return this.FN_Genres; }
    public String getFN_ImageUrl() { return this.FN_ImageUrl; }
    public String getFN_IntroTexts() { return this.FN_IntroTexts; }
    public String getFN_TaskTitle() { return this.FN_TaskTitle; }
    public String getFN_TaskLink() { return this.FN_TaskLink; }
    public String getFN_IsFree() { return this.FN_IsFree; }
    public String getFN_MiniSliderHome() { return this.FN_MiniSliderHome; }
    public String getFN_MiniSliderMovie() { return this.FN_MiniSliderMovie; }
    public String getFN_MiniSliderSeries() { return this.FN_MiniSliderSeries; }
    public String getFN_ShareRefText() { return this.FN_ShareRefText; }
    public String getFN_MovieFilter() { return this.FN_MovieFilter; }
    public String getFN_SeriesFilter() { return this.FN_SeriesFilter; }
    public String getFN_PaymentOutsideKey() { return this.FN_PaymentOutsideKey; }
    public String getFN_PurchaseLink() { return this.FN_PurchaseLink; }
    public String getFN_RDC() { return this.FN_RDC; }
    public String getFN_ShowEpisodeDate() { return this.FN_ShowEpisodeDate; }
    public String getFN_SubtitleExternalBaseUrl() { return this.FN_SubtitleExternalBaseUrl; }
    public String getFN_SubtitleInternalBaseUrl() { return this.FN_SubtitleInternalBaseUrl; }
    public String getFN_UserAgents() { return this.FN_UserAgents; }
    /**
     * The version text is not parsed here, so ordering versions as numbers or strings is left
     * entirely to whoever compares them.
     */
    public String getFN_Version() { return this.FN_Version; }
    public String getFN_VideoCoverUrl() { return this.FN_VideoCoverUrl; }
    public String getFN_VideoUrl() { return this.FN_VideoUrl; }
    public String getFN_WebSite() { return this.FN_WebSite; }
    public String getFN_FilterArrayMovie() { return this.FN_FilterArrayMovie; }
    public String getFN_FilterArraySeries() { return this.FN_FilterArraySeries; }
    public String getFN_PlayStore1() { return this.FN_PlayStore1; }
    public String getFN_PlayStore2() { return this.FN_PlayStore2; }
    public String getFN_EndShareText() { return this.FN_EndShareText; }
	public String getFN_ForceUpdate() { return  this.FN_ForceUpdate; }
    public String getFN_PlayDownloadSwitch() { return this.FN_PlayDownloadSwitch; }

    /**
     * Each setter overwrites its field unconditionally, accepting null or empty input, and
     * repeated calls keep only the last value, so populating the object twice replaces earlier
     * settings field by field.
     */
    public void setFN_AdsServerAddress(String value) { this.FN_AdsServerAddress = value; }
    public void setFN_AndroidSupportLink(String value) { this.FN_AndroidSupportLink = value; }
    public void setFN_AnnouncementPro(String value) { this.FN_AnnouncementPro = value; }
    public void setFN_BW(String value) { this.FN_BW = value; }
    public void setFN_BannerOfVideoPlayer(String value) { this.FN_BannerOfVideoPlayer = value; }
    /**
     * No trailing slash or scheme is added or stripped: after setFN_BaseUrl("x") the getter
     * returns exactly "x", so callers joining paths must supply their own separators.
     */
    public void setFN_BaseUrl(String value) { this.FN_BaseUrl = value; }
    public void setFN_BypassCheckInternet(String value) { this.FN_BypassCheckInternet = value; }
    public void setFN_CfgUrl(String value) { this.FN_CfgUrl = value; }
    public void setFN_Company(String value) { this.FN_Company = value; }
    public void setFN_Country(String value) { this.FN_Country = value; }
    public void setFN_Ex(String value) { this.FN_Ex = value; }
    public void setFN_Genres(String value) { this.FN_Genres = value; }
    public void setFN_ImageUrl(String value) { this.FN_ImageUrl = value; }
    public void setFN_IntroTexts(String value) { this.FN_IntroTexts = value; }
    public void setFN_TaskTitle(String value) { this.FN_TaskTitle = value; }
    public void setFN_TaskLink(String value) { this.FN_TaskLink = value; }
    public void setFN_IsFree(String value) { this.FN_IsFree = value; }
    public void setFN_MiniSliderHome(String value) { this.FN_MiniSliderHome = value; }
    public void setFN_MiniSliderMovie(String value) { this.FN_MiniSliderMovie = value; }
    public void setFN_MiniSliderSeries(String value) { this.FN_MiniSliderSeries = value; }
    public void setFN_ShareRefText(String value) { this.FN_ShareRefText = value; }
    public void setFN_MovieFilter(String value) { this.FN_MovieFilter = value; }
    public void setFN_SeriesFilter(String value) { this.FN_SeriesFilter = value; }
    public void setFN_PaymentOutsideKey(String value) { this.FN_PaymentOutsideKey = value; }
    public void setFN_PurchaseLink(String value) { this.FN_PurchaseLink = value; }
    public void setFN_RDC(String value) { this.FN_RDC = value; }
    public void setFN_ShowEpisodeDate(String value) { this.FN_ShowEpisodeDate = value; }
    public void setFN_SubtitleExternalBaseUrl(String value) { this.FN_SubtitleExternalBaseUrl = value; }
    public void setFN_SubtitleInternalBaseUrl(String value) { this.FN_SubtitleInternalBaseUrl = value; }
    public void setFN_UserAgents(String value) { this.FN_UserAgents = value; }
    public void setFN_Version(String value) { this.FN_Version = value; }
    public void setFN_VideoCoverUrl(String value) { this.FN_VideoCoverUrl = value; }
    public void setFN_VideoUrl(String value) { this.FN_VideoUrl = value; }
    public void setFN_WebSite(String value) { this.FN_WebSite = value; }
    public void setFN_FilterArrayMovie(String value) { this.FN_FilterArrayMovie = value; }
    public void setFN_FilterArraySeries(String value) { this.FN_FilterArraySeries = value; }
    public void setFN_PlayStore1(String value) {this.FN_PlayStore1 = value;}
    public void setFN_PlayStore2(String value) {this.FN_PlayStore2 = value;}
    public void setFN_EndShareText(String value) {this.FN_EndShareText = value;}
	/**
	 * Stored verbatim like every other setting; the class never triggers or blocks anything based
	 * on this value.
	 */
	public void setFN_ForceUpdate(String value) {this.FN_ForceUpdate = value; }
    public void setFN_PlayDownloadSwitch(String value) {this.FN_PlayDownloadSwitch = value; }
}
