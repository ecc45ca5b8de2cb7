/*
 * Runs one named remote request as a task. The service replies through a ResultCallback bound to
 * the client and the task source, and a failed remote call fails that source instead.
 */
package unnamed;

import android.os.RemoteException;

import androidx.annotation.Nullable;

public final class RemoteCallRequest extends ApiTaskCall {
    public final String name;
    @Nullable
    public final CallbackTarget client;

    public RemoteCallRequest(CallbackTarget client, String name) {
        this.name = name;
        this.client = client;
    }

    /**
     * Sends the named request to the bound remote service. The ResultCallback reports back to
     * client and the task source.
     */
    @Override
    public final void doExecute(ClientApi.Client apiClient, TaskResultSource request) {
        // Throws ClassCastException unless apiClient is a RemoteServiceClient, before any remote
        // call is made.
        ServiceClient serviceClient = (RemoteServiceClient) apiClient;
        ResultCallback resultCallback = new ResultCallback(client, request);
        String requestName = name;
        try {
            RemoteService remoteService = (RemoteService) serviceClient.getService();
            remoteService.request(resultCallback, requestName);
        } catch (RemoteException e) {
            // The RemoteException is wrapped in an unchecked RuntimeException so that the task
            // source completes with an error.
            request.trySetException(new RuntimeException(e));
        }
    }
}
