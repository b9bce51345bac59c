/*
 * Turns an incoming display-add message into a data model, gives it the default alarm layout from
 * resources and adds it to the pager state. It then refreshes the display and raises a new-alarm
 * event with the message's sender, id, priority, sound and vibrate settings and the current online
 * server. The message text is logged only when level 2 is enabled.
 */
package se.drarezo.pager.client.messages

import android.app.Application

import javax.inject.Inject

import se.drarezo.flexudp.messages.DisplayAddMessage
import se.drarezo.flexudp.messages.FlexMessage
import se.drarezo.pager.R
import se.drarezo.pager.client.DataModelMapper
import se.drarezo.pager.client.PagerStateProvider
import se.drarezo.pager.client.UserInterfaceUpdater
import se.drarezo.pager.notifier.EventNotifier
import se.drarezo.utils.logging.IBxoLog

class DisplayAddFlexMessageHandler @Inject constructor(
    pagerStateProvider: PagerStateProvider?,
    private val uiUpdater: UserInterfaceUpdater,
    private val eventNotifier: EventNotifier,
    private val log: IBxoLog,
    private val dataModelMapper: DataModelMapper,
    private val context: Application
) : AbstractFlexMessageHandler(pagerStateProvider) {

    private val logTag = "DisplayAdd"

    override fun handleMessage(message: FlexMessage) {
        val displayAddMessage = message as DisplayAddMessage
        val model = dataModelMapper.Map(displayAddMessage)

        // Every added model gets this layout, whatever the message contains.
        model.setLayout(context.getString(R.string.default_alarm_layout))

        val localPagerState = pagerState
        localPagerState.add(model)

        uiUpdater.reportDisplayUpdate()
        eventNotifier.onNewAlarm(
            displayAddMessage.sendingClient,
            displayAddMessage.id.toLong(),
            displayAddMessage.priority,
            displayAddMessage.sound,
            displayAddMessage.vibrate,
            pagerState.onlineServer
        )

        // The guard means the log string is built only when level 2 logging is on. Null fields
        // become empty and line breaks become spaces, so the entry stays on one line; for example,
        // a two-line top text "A" and "B" with the other fields null logs as "A B; ; ; ".
        if (log.isEnabled(2)) {
            val logged = listOf(
                displayAddMessage.textTop ?: "",
                displayAddMessage.textLeft ?: "",
                displayAddMessage.textRight ?: "",
                displayAddMessage.textBottom ?: ""
            ).joinToString("; ")
                .replace('\n', ' ')
                .replace('\r', ' ')
            log.log(2, logTag, "ADD ITEM ${displayAddMessage.id} FROM ${displayAddMessage.sendingClient} containing $logged")
        }
    }
}
