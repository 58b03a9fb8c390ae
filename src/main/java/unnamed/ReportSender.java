/*
 * Task that sends a report when executed. execute hands the context, the request id, the payload
 * body as a string and the settings endpoint to the send method of ReportClient's repository. The
 * variant is stored and switched on, and both branches make the same call.
 */
package unnamed;

import android.content.Context;

public final class ReportSender implements ReportTask {
    public final int variant;
    public final Context context;
    public final RequestInfo requestInfo;
    public final ReportPayload requestPayload;
    public final ReportSettings settingsData;

    public ReportSender(Context context, RequestInfo requestInfo, ReportPayload reportPayload, ReportSettings reportSettings, int variant) {
        this.variant = variant;
        this.context = context;
        this.requestInfo = requestInfo;
        this.requestPayload = reportPayload;
        this.settingsData = reportSettings;
    }

    @Override
    public final void execute() {
        // The fields are copied to locals and then passed straight to send, so nothing is sent
        // until execute runs.
        int i = this.variant;
        Context context = this.context;
        RequestInfo requestInfo = this.requestInfo;
        ReportPayload reportPayload = this.requestPayload;
        ReportSettings reportSettings = this.settingsData;
        switch (i) {
            case 0:
                ReportClient.INSTANCE.repository.send(context, requestInfo.id, reportPayload.body.toString(), reportSettings.endpoint);
                return;
            default:
                ReportClient.INSTANCE.repository.send(context, requestInfo.id, reportPayload.body.toString(), reportSettings.endpoint);
                return;
        }
    }
}
