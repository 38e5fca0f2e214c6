/*
 * Turns a parsed stream record into a ProviderData and opens a StreamItem in whatever suits its
 * provider type. handleStreamItem reads providerTypeOfStream: the "zoom" type opens a URI (the
 * stream link or a store details page), types accepted by isAmazonPlayerType start
 * AmazonPlayerActivity, and those accepted by isVodPlayerType start VodPlayerActivity on the app's
 * current activity. Each call of handleStreamItem ends in exactly one of two optional callbacks:
 * onAsyncComplete after a launch, or onAsyncException with a RuntimeException otherwise.
 */
package com.zalviren.carbon.provider.helper

import android.app.Activity
import com.zalviren.carbon.R
import com.zalviren.carbon.core.CarbonApp
import com.zalviren.carbon.model.base.StreamItem
import com.zalviren.carbon.model.entity.ProviderData
import com.zalviren.carbon.model.entity.jsonapi.StreamInnerDataJsonApi
import com.zalviren.carbon.view.amazon.AmazonPlayerActivity
import com.zalviren.carbon.view.vod.VodPlayerActivity
import com.drarerex.frame.provider.helper.ResourceHelper
import com.drarerex.frame.provider.manager.OpenUriProvider
import com.drarerex.frame.provider.utils.TextUtilsFrame
import com.drarerex.frame.provider.widget.OnAsyncSetter

object StreamItemHelper {

    @JvmStatic
    fun fromStreamInnerDataJsonApi(streamInnerDataJsonApi: StreamInnerDataJsonApi?): ProviderData? {
        // Stays null, and null is returned, when the input is null or its id is empty; a partly
        // filled object is never returned.
        var streamItem: ProviderData? = null
        if (streamInnerDataJsonApi != null) {
            val streamId = streamInnerDataJsonApi.id
            if (TextUtilsFrame.isNotEmpty(streamId)) {
                streamItem = ProviderData()
                // toLong throws NumberFormatException for an id such as "abc"; nothing here
                // catches it, so it reaches the caller.
                streamItem.id = streamId.toLong()
                streamItem.streamProviderType = streamInnerDataJsonApi.streamProviderType
                streamItem.isRecording = streamInnerDataJsonApi.isRecording
                streamItem.url = streamInnerDataJsonApi.url
                streamItem.urlSecondary = streamInnerDataJsonApi.urlSecondary

                streamItem.code = streamInnerDataJsonApi.code
                streamItem.webPlatform = streamInnerDataJsonApi.webPlatform

                // Caption and text-to-speech settings are copied as they are, with no defaults
                // applied.
                streamItem.isCcEnabled = streamInnerDataJsonApi.isCcEnabled
                streamItem.ccProvider = streamInnerDataJsonApi.ccProvider
                streamItem.ccData = streamInnerDataJsonApi.ccData
                streamItem.isTtsEnabled = streamInnerDataJsonApi.isTtsEnabled
                streamItem.ccWidgetTextCode = streamInnerDataJsonApi.ccWidgetTextCode
                streamItem.ccWidgetAudioCode = streamInnerDataJsonApi.ccWidgetAudioCode
            }
        }
        return streamItem
    }

    @JvmStatic
    @JvmOverloads
    fun handleStreamItem(
        openUriProvider: OpenUriProvider,
        streamItem: StreamItem?,
        onAsyncComplete: OnAsyncSetter<Void?>? = null,
        onAsyncException: OnAsyncSetter<Throwable>? = null
    ) {
        // A null item or an empty streamUrl skips every branch and ends in the "wasn't handled"
        // failure at the bottom.
        if (streamItem != null && TextUtilsFrame.isNotEmpty(streamItem.streamUrl)) {
            when (val providerTypeOfStream = streamItem.providerTypeOfStream) {
                "zoom" -> {
                    // A "zoom" item marked as recording is not opened; it drops out of the when
                    // and is reported as unhandled.
                    if (!streamItem.isRecording) {
                        val streamUrl = streamItem.streamUrl
                        if (TextUtilsFrame.isNotEmpty(streamUrl)) {
                            // If a handler for the app's URI scheme prefix is present, the stream
                            // link is opened directly; otherwise the store details link, formatted
                            // with the app id, is opened.
                            if (OpenUriProvider.canOpenUri(ResourceHelper.getString(R.string.zoom_application_schema_prefix))) {
                                openUriProvider.openUri(streamUrl)
                            } else {
                                openUriProvider.openUri(
                                    ResourceHelper.getString(
                                        R.string.play_store_details_url_link,
                                        ResourceHelper.getString(R.string.zoom_application_id)
                                    )
                                )
                            }

                            // Completion is reported in both cases, so opening the store page also
                            // counts as success.
                            onAsyncComplete?.onVoid()
                            return
                        }
                    }
                }
                else -> {
                    // Types are checked in order: "streamyard" starts the Amazon player,
                    // "socio_vod" the VOD player, and any other value falls through to the
                    // unhandled failure.
                    if (isAmazonPlayerType(providerTypeOfStream)) {
                        val activity =
                            CarbonApp.getInstance().activityManager.currentActivity
                        // A missing, finishing or destroyed activity is reported as an
                        // invalid-activity failure instead of starting the player.
                        if (activity != null && !activity.isFinishing && !activity.isDestroyed) {
                            // Only this builder receives isRecording; the VOD builder gets caller
                            // and id alone.
                            AmazonPlayerActivity.Builder()
                                .streamCaller(streamItem.streamCaller)
                                .streamId(streamItem.streamId)
                                .isRecording(streamItem.isRecording)
                                .start(activity)

                            onAsyncComplete?.onVoid()
                            return
                        } else {
                            onAsyncException?.onObjectResult(RuntimeException("openStreamItem: activity is not valid"))
                            return
                        }
                    } else if (isVodPlayerType(providerTypeOfStream)) {
                        val activity =
                            CarbonApp.getInstance().activityManager.currentActivity

                        if (activity != null && !activity.isFinishing && !activity.isDestroyed) {
                            VodPlayerActivity.Builder()
                                .streamCaller(streamItem.streamCaller)
                                .streamId(streamItem.streamId)
                                .start(activity)

                            onAsyncComplete?.onVoid()
                            return
                        } else {
                            onAsyncException?.onObjectResult(RuntimeException("openStreamItem: activity is not valid"))
                            return
                        }
                    }
                }
            }
        }

        // Reached only when no branch returned: null item, empty URL, recorded "zoom" item, or
        // unknown provider type.
        onAsyncException?.onObjectResult(RuntimeException("openStreamItem: StreamItem wasn't handled"))
    }

    @JvmStatic
    fun isAmazonPlayerType(providerType: String?): Boolean {
        // Literal-first comparison, so a null providerType returns false rather than throwing.
        return "rtmp" == providerType
                || "socio" == providerType
                || "streamyard" == providerType
    }

    @JvmStatic
    fun isVodPlayerType(providerType: String?): Boolean {
        // Exact match only; "socio" itself belongs to the Amazon set, not here.
        return "socio_vod" == providerType
    }
}
