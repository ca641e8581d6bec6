/*
 * Holds one report about an entity: its EntityId, a ReportType category, a title and a message.
 * Each value is set and read through plain accessors, with no checks.
 */
package com.pelrilia.app.model.report;

public class Report {
    private String EntityId;
    /**
     * The field has the same simple name as the enum type, so the accessors below write the type
     * fully qualified to make it clear the enum is meant.
     */
    private ReportType ReportType;
    private String Message;
    private String Title;

    public String getEntityId() {
        return EntityId;
    }

    public String getMessage() {
        return Message;
    }

    public com.pelrilia.app.model.report.ReportType getReportType() {
        return ReportType;
    }

    public String getTitle() {
        return Title;
    }

    public void setEntityId(String entityId) {
        EntityId = entityId;
    }

    public void setMessage(String message) {
        Message = message;
    }

    public void setReportType(com.pelrilia.app.model.report.ReportType reportType) {
        ReportType = reportType;
    }

    public void setTitle(String title) {
        Title = title;
    }
}
