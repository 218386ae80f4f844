/*
 * Fetches the current user's pending app requests from the Graph API and reports their count, or
 * the request's error, as an event on the wrapper's shared event queue. Native code calls
 * pollForNewMessages, which returns at once; the request is built on the UI thread and runs
 * asynchronously, and its callback packs the outcome into a MessagePollingEventData for native
 * code to pick up later.
 */
package com.king.facebook;

import android.os.Bundle;

import com.facebook.AccessToken;
import com.facebook.GraphRequest;
import com.facebook.GraphResponse;
import com.facebook.HttpMethod;
import com.king.core.activityhelper.ActivityHelper;
import com.king.facebook.eventdata.MessagePollingEventData;
import com.king.jnihelpers.UsedByNativeCode;
import com.king.logging.Logging;

import org.json.JSONArray;
import org.json.JSONException;

public class MessagePolling {

    private static final String tag = MessagePolling.class.getName();

    @UsedByNativeCode
    public MessagePolling() {
    }

    @UsedByNativeCode
    public void pollForNewMessages() {

        // The result is never returned to the caller, and only reaches native code through the
        // event queue.
        ActivityHelper.getInstance().getActivity().runOnUiThread(new Runnable() {
            @Override
            public void run() {
                Bundle params = new Bundle();
                // Only the data field is asked for, since the code reads nothing but the length of
                // that array.
                params.putString("fields","data");

                new GraphRequest(
                        AccessToken.getCurrentAccessToken(),
                        "/me/apprequests",
                        params,
                        HttpMethod.GET,
                        new GraphRequest.Callback() {
                            @Override
                            public void onCompleted(GraphResponse response) {

                                MessagePollingEventData messagePolling = new MessagePollingEventData();

                                // If the body has no JSON or no data array,
                                // numberOfMessagesAvailable keeps its default; with three pending
                                // requests it becomes 3.
                                if (response.getJSONObject() != null) {
                                    try {
                                        JSONArray data = response.getJSONObject().getJSONArray("data");
                                        if (data != null) {
                                            messagePolling.numberOfMessagesAvailable = data.length();
                                        }
                                    } catch (JSONException e) {
                                        Logging.logWarning(tag, "pollForNewMessages.onCompleted exception " + e.toString());
                                    }
                                }

                                // The error is checked separately from the body, so one event can
                                // carry both a count and an error.
                                if (response.getError() != null) {
                                    messagePolling.error = true;
                                    messagePolling.errorMessage = response.getError().getErrorMessage();
                                }

                                // An event is queued even when there is neither JSON nor an error,
                                // so the native side gets a reply to every completed poll.
                                FacebookSdkWrapper.GetEventQueue().add(SdkEvent.create(messagePolling));
                            }
                        }
                ).executeAsync();
            }
        });
    }
}
