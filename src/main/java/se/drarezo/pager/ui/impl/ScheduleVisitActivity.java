/*
 * Shows one target's scheduled actions and reminders in two lists, and lets the user change an
 * action's status or dismiss a reminder from long-press context menus. Actions come from the
 * injected ScheduleStore, filtered by the "targetId" intent extra, and are rebuilt into viewModels
 * whenever the store reports a change. Reminders are fetched over RPC only when the intent carries
 * an "alarmId". A chosen menu item carries an Intent whose action string is mapped to a status
 * code, written to ScheduleDatabase, and then pushed by starting
 * ScheduleSynchronizationIntentService. The store listener and RPC scope are set up in onStart and
 * released in onStop.
 */
package se.drarezo.pager.ui.impl;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.view.ContextMenu;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;

import androidx.appcompat.app.ActionBar;
import androidx.appcompat.widget.Toolbar;

import java.util.ArrayList;
import java.util.Collection;
import java.util.Date;
import java.util.List;

import javax.inject.Inject;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import se.drarezo.pager.PagerApplication;
import se.drarezo.pager.R;
import se.drarezo.pager.client.AlarmListPopupHandler;
import se.drarezo.pager.client.RpcClient;
import se.drarezo.pager.records.RecordBrowserActivity;
import se.drarezo.pager.schedule.ActionReminder;
import se.drarezo.pager.schedule.ActionReminderListAdapter;
import se.drarezo.pager.schedule.DataChangeListener;
import se.drarezo.pager.schedule.IScheduleListViewModel;
import se.drarezo.pager.schedule.ScheduleContext;
import se.drarezo.pager.schedule.ScheduleDatabase;
import se.drarezo.pager.schedule.ScheduleStore;
import se.drarezo.pager.schedule.ScheduleSynchronizationIntentService;
import se.drarezo.pager.schedule.ScheduledAction;
import se.drarezo.pager.schedule.ScheduledActionListAdapter;
import se.drarezo.pager.schedule.ScheduledActionScheduleListViewModel;
import se.drarezo.pager.schedule.ScheduledActionView;
import se.drarezo.pager.schedule.SeparatorScheduleListViewModel;
import se.drarezo.pager.ui.FullScreenModeConfiguringActivity;
import se.drarezo.utils.ListHelper;

/**
 * Detailed view over existing activities and reminders for the person whose visit is currently being shown
 */
public class ScheduleVisitActivity extends FullScreenModeConfiguringActivity implements DataChangeListener {

    /**
     * Created in onCreate over viewModels; refresh notifies it after that list has been rebuilt.
     */
    ScheduledActionListAdapter actionAdapter;
	ActionReminderListAdapter reminderAdapter;
    /**
     * Only ever cleared and refilled, never reassigned, so the list object handed to the action
     * adapter in onCreate remains the one being updated.
     */
    private List<IScheduleListViewModel> viewModels = new ArrayList<>();

    @Inject
	RpcClient rpcClient;

	@Inject
	ScheduleStore scheduleStore;

	@Inject
	AlarmListPopupHandler popupHandler;

	/**
	 * Set only when onStart finds an "alarmId" extra; onStop destroys it if it was set.
	 */
	private RpcClient.RpcScope rpcScope;

	/**
	 * Filled from the PL_GET_REMINDERS reply on the UI thread and shrunk by dismissReminder; the
	 * reminder adapter is built over this list.
	 */
	private List<ActionReminder> reminders = new ArrayList<>();

    /**
     * Keeps only actions whose target id equals targetId and sorts them into three buckets: status
     * 2 is started, 4 is finished, any other value is pending. Started and remaining headers
     * appear only when at least two buckets are non-empty, but the finished header appears
     * whenever there are finished actions. Example: one started, none pending and two finished
     * gives a count of 2, so the list is started header, started action, finished header, then the
     * two finished actions. With only started actions the count is 1 and no header is shown.
     */
    private void populateActions(Collection<ScheduledAction> allActionsList, String targetId, Date slotStart, Date slotEnd) {
        // Grouped into started, remaining and finished actions, each in ascending start time order
        List<ScheduledActionScheduleListViewModel> pendingActions = new ArrayList<>();
        List<ScheduledActionScheduleListViewModel> startedActions = new ArrayList<>();
        List<ScheduledActionScheduleListViewModel> finishedActions = new ArrayList<>();
        for (ScheduledAction a : allActionsList) {
            if (!a.getTargetId().equals(targetId)) {
                continue;
            }
            if (a.getStatus() == 2) {
                insertSorted(startedActions, new ScheduledActionScheduleListViewModel(a));
            } else if (a.getStatus() == 4) {
                insertSorted(finishedActions, new ScheduledActionScheduleListViewModel(a));
            } else {
                insertSorted(pendingActions, new ScheduledActionScheduleListViewModel(a));
            }
        }
        viewModels.clear();
        int nAppliedSeparators = 0;
        if (startedActions.size() > 0) {
            ++nAppliedSeparators;
        }
        if (pendingActions.size() > 0) {
            ++nAppliedSeparators;
        }
        if (finishedActions.size() > 0) {
            ++nAppliedSeparators;
        }
        if (startedActions.size() > 0 && nAppliedSeparators > 1) {
            viewModels.add(new SeparatorScheduleListViewModel(R.string.action_list_started, false));
        }
        viewModels.addAll(startedActions);
        if (pendingActions.size() > 0 && nAppliedSeparators > 1) {
            viewModels.add(new SeparatorScheduleListViewModel(R.string.action_list_remaining, false));
        }
        viewModels.addAll(pendingActions);

        if (finishedActions.size() > 0) {
            viewModels.add(new SeparatorScheduleListViewModel(R.string.action_list_finished, false));
            viewModels.addAll(finishedActions);
        }
    }

    /**
     * Packs the action's ids and its start time as epoch milliseconds into the extras of a bare
     * Intent and attaches it to a new menu item. recordAction later reads the extras back under
     * the same keys.
     */
    private void addActionMenuItem(ContextMenu menu, ScheduledAction action, int messageId, String actionString) {
        Intent intent = new Intent();
        intent.putExtra("id", action.getActionId());
        intent.putExtra("decidedId", action.getDecidedId());
        intent.putExtra("assignedId", action.getAssignedId());
        intent.putExtra("actionStartId", action.getActionStartId());
        intent.putExtra("scheduledTime", action.getStart().getTime());
        intent.setAction(actionString);
        menu.add(messageId).setIntent(intent);
    }

    /**
     * Treats the first view model of view type 2 as an action view model and returns its target
     * id. If there is none, it falls back to the first reminder's target id, and otherwise returns
     * "". The result is passed to the record browser.
     */
    private String currentTargetId() {
        // TODO: need a better way of doing this...
        for (IScheduleListViewModel viewModel : viewModels) {
            if (viewModel.getViewType() == 2) {
                ScheduledActionScheduleListViewModel actionViewModel = (ScheduledActionScheduleListViewModel) viewModel;
                return actionViewModel.getAction().getTargetId();
            }
        }
		if (reminders.size() > 0 && reminders.get(0).getTargetId() != null) {
			return reminders.get(0).getTargetId();
		}
		return "";
    }

    /**
     * Same lookup as currentTargetId but without the reminder fallback, so a visit with no actions
     * gets an empty title.
     */
    private String currentTargetName() {
        // TODO: need a better way of doing this...
        for (IScheduleListViewModel viewModel : viewModels) {
            if (viewModel.getViewType() == 2) {
                ScheduledActionScheduleListViewModel actionViewModel = (ScheduledActionScheduleListViewModel) viewModel;
                return actionViewModel.getAction().getTargetName();
            }
        }
        return "";
    }

	/**
	 * Linear insertion before the first element whose start is strictly later, so equal start
	 * times keep arrival order. Example: for existing starts 9:00 and 10:00, a new 10:00 goes to
	 * the end, and a new 9:30 goes at index 1.
	 */
	private void insertSorted(List<ScheduledActionScheduleListViewModel> models, ScheduledActionScheduleListViewModel model) {
		for (int i = 0; i < models.size(); ++i) {
			if (models.get(i).getAction().getStart().after(model.getAction().getStart())) {
				models.add(i, model);
				return;
			}
		}
		models.add(model);
	}

	/**
	 * Re-reads the intent extras and the store's current actions, then notifies only the action
	 * adapter; reminders are not fetched again here.
	 */
	private void refresh() {
        loadFromIntent();

        actionAdapter.notifyDataSetChanged();
    }
    
    @Override
    public void onCreateContextMenu(android.view.ContextMenu menu, android.view.View v, android.view.ContextMenu.ContextMenuInfo menuInfo) {
        super.onCreateContextMenu(menu, v, menuInfo);
        // The cast relies on the menu coming from one of the two ListViews registered in onCreate,
        // which supply AdapterContextMenuInfo.
        AdapterView.AdapterContextMenuInfo info = (AdapterView.AdapterContextMenuInfo) menuInfo;
        View item = info.targetView;
        if (item == null) {
            return;
        }
        if (item instanceof ScheduledActionView) {
            ScheduledActionView actionView = (ScheduledActionView) item;
            ScheduledAction action = actionView.getDataModel();
            // Status 0 offers accept, 1 offers start or reject, 2 offers stop; any other status
            // adds no action items.
            switch (action.getStatus()) {
            case 0:
                addActionMenuItem(menu, action, R.string.action_menu_accept, "se.drarezo.pager.schedule.ACTION_ACCEPT");
                break;
            case 1:
                addActionMenuItem(menu, action, R.string.action_menu_start, "se.drarezo.pager.schedule.ACTION_START");
                addActionMenuItem(menu, action, R.string.action_menu_reject, "se.drarezo.pager.schedule.ACTION_REJECT");
                break;
            case 2:
                addActionMenuItem(menu, action, R.string.action_menu_stop, "se.drarezo.pager.schedule.ACTION_STOP");
                break;
            default:
                break;
            }
        }
        // Reminder rows are recognised by an ActionReminder tag on the row view. Their item uses a
        // literal title rather than a string resource.
        if (!(info.targetView.getTag() == null) && (info.targetView.getTag() instanceof ActionReminder)) {
            ActionReminder reminder = (ActionReminder) info.targetView.getTag();
            Intent intent = new Intent();
			intent.putExtra("reminderId", reminder.getReminderId());
            intent.setAction("se.drarezo.pager.schedule.ACTION_DISMISS_REMINDER");

            menu.add("Ta bort").setIntent(intent);

        }
    }
    
	/**
	 * Maps the item's Intent action to a recorded status: accept 0, reject 1, start 2, stop 5.
	 * Items without an Intent, or with another action, fall through to the superclass.
	 */
	@Override
	public boolean onContextItemSelected(MenuItem item) {
		Intent intent = item.getIntent();
		if (intent != null) {
			String action = intent.getAction();
			if (action != null) {
				if (action.equals("se.drarezo.pager.schedule.ACTION_ACCEPT")) {
					return recordAction(0, intent);
			    }
    			if (action.equals("se.drarezo.pager.schedule.ACTION_REJECT")) {
    				return recordAction(1, intent);
    		    }

    	        if (action.equals("se.drarezo.pager.schedule.ACTION_START")) {
                    return recordAction(2, intent);
                }
    	        if (action.equals("se.drarezo.pager.schedule.ACTION_STOP")) {
                    return recordAction(5, intent);
                }
				if (action.equals("se.drarezo.pager.schedule.ACTION_DISMISS_REMINDER")) {
					return dismissReminder(intent);
				}
			}
		}
		return super.onContextItemSelected(item);
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
        // Injection must come before loadFromIntent, which reads scheduleStore.
        super.onCreate(savedInstanceState);

        ((PagerApplication)getApplication())
            .component()
            .inject(this);

        setContentView(R.layout.activity_planning_visit);

        Toolbar toolbar = findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);

        ListView listView = findViewById(R.id.listViewActions);

        // Runs before the adapter is created and before the title is set, because
        // currentTargetName searches viewModels.
        loadFromIntent();

        actionAdapter = new ScheduledActionListAdapter(this, 0, viewModels);
        listView.setAdapter(actionAdapter);
        listView.setDivider(null);

        ListView reminders = findViewById(R.id.listViewReminders);
        reminderAdapter = new ActionReminderListAdapter(this, this.reminders);
        reminders.setAdapter(reminderAdapter);
        reminders.setDivider(null);

        // Both lists need registering, or long presses on them would never reach
        // onCreateContextMenu.
        registerForContextMenu(listView);
        registerForContextMenu(reminders);

		ActionBar actionBar = getSupportActionBar();
		if (actionBar != null) {
			actionBar.setDisplayHomeAsUpEnabled(true);
			actionBar.setTitle(currentTargetName());
		}
	}

	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		getMenuInflater().inflate(R.menu.schedule_visit_menu, menu);

		return true;
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		switch (item.getItemId()) {
			case R.id.action_show_record_browser: {
				Intent intent = new Intent(this, RecordBrowserActivity.class);
				intent.putExtra("targetId",currentTargetId());
				startActivity(intent);
				return true;
			}
			case android.R.id.home:
				finish();
				return true;
			default:
				return super.onOptionsItemSelected(item);
		}
	}

	/**
	 * Requests reminders only when an "alarmId" extra is present. Errors and status updates from
	 * the RPC are ignored. The store listener is added on every start and removed in onStop.
	 */
	@Override
	protected void onStart() {
		Bundle bundle = getIntent().getExtras();
		String alarmId = bundle.getString("alarmId");
		if (alarmId != null) {
			rpcScope = rpcClient.createScope();
			// JSONObject.quote escapes and quotes the id, so the request body is valid JSON
			// whatever characters alarmId contains.
			rpcScope.callRpc("PL_GET_REMINDERS", "{\"alarmId\":" + JSONObject.quote(alarmId) + "}", new RpcClient.RpcReplyListener() {
				@Override
				public void errorOccurred() {

				}

				@Override
				public void replyReceived(JSONObject response) {
					// Parsing and list changes are posted with runOnUiThread, so reminders and its
					// adapter are only touched on the UI thread.
					runOnUiThread(() -> applyReminders(response));
				}

				@Override
				public void statusUpdated(boolean ongoing, boolean disconnected) {

				}

				// Clears the list first. On a missing key or a type mismatch, the list keeps the
				// entries parsed before the failure and the adapter is still notified.
				private void applyReminders(JSONObject response) {
					try {
						// The list is cleared before parsing. On a JSON error it keeps whatever
						// was parsed so far, and the adapter is still notified.
						reminders.clear();
						JSONArray reminderArray = response.getJSONArray("reminders");
						for (int reminderIndex = 0; reminderIndex < reminderArray.length(); ++reminderIndex) {
							JSONObject reminderObject = reminderArray.getJSONObject(reminderIndex);
							ActionReminder currentReminder = new ActionReminder();
							currentReminder.setActionName(reminderObject.getString("actionName"));
							currentReminder.setDueTime(new Date(reminderObject.getLong("dueTime")));
							// reminderId is read only when targetId is present; otherwise the
							// reminder keeps whatever id ActionReminder starts with.
							if (reminderObject.has("targetId")) {
								currentReminder.setTargetId(reminderObject.getString("targetId"));
								currentReminder.setReminderId(reminderObject.getInt("reminderId"));
							}
							reminders.add(currentReminder);
						}
						reminderAdapter.notifyDataSetChanged();
					} catch (JSONException e) {
						e.printStackTrace();
						reminderAdapter.notifyDataSetChanged();
					}
				}
			});
		}

		scheduleStore.addListener(this);
        popupHandler.inhibit(120000, 60);
        super.onStart();
        
    }

    @Override
    protected void onStop() {
        // Mirrors onStart, so store changes stop triggering refresh while the activity is not
        // visible.
        scheduleStore.removeListener(this);
		if (rpcScope != null) {
			rpcScope.destroy();
		}
        super.onStop();
    }
    
    /**
     * Missing "start" or "end" extras read as 0, which is the epoch. Without a targetId the action
     * list is left empty.
     */
    private void loadFromIntent() {
        Bundle bundle = getIntent().getExtras();
        String targetId = bundle.getString("targetId");
        Date slotStart = new Date(bundle.getLong("start"));
        Date slotEnd = new Date(bundle.getLong("end"));

        //Build list of activities
        viewModels.clear();
        if (targetId != null) {
            populateActions(scheduleStore.getActions(), targetId, slotStart, slotEnd);
        }
    }
    
    /**
     * Reads back the extras written by addActionMenuItem, with defaults of -1 for the id and 0
     * otherwise. With no schedule context nothing is recorded, yet true is still returned, so the
     * menu event counts as handled. Otherwise the change is stored with the current user and time,
     * the store rebuilds its models, and the sync service is asked to send changes.
     */
    private boolean recordAction(int status, Intent intent) {
        long actionId = intent.getLongExtra("id", -1);
        int decidedId = intent.getIntExtra("decidedId", 0);
        int assignedId = intent.getIntExtra("assignedId", 0);
        int actionStartId = intent.getIntExtra("actionStartId", 0);
        Date scheduledTime = new Date(intent.getLongExtra("scheduledTime", 0));
        ScheduleDatabase database = ScheduleDatabase.getDatabase(getApplicationContext());
        ScheduleContext scheduleContext = scheduleStore.getScheduleContext();
        if (scheduleContext != null) {
            database.insertActionChange(actionId, decidedId, assignedId, 
                    actionStartId, scheduleContext.getUser(), 
                    scheduledTime, status, new Date());
            scheduleStore.updateModels();
            startService(new Intent("se.drarezo.pager.schedule.ACTION_SEND_CHANGES", 
                        Uri.EMPTY, 
                        this, 
                        ScheduleSynchronizationIntentService.class));
        }
        return true;
        
    }

    /**
     * Records the dismissal, then removes the first local reminder with a matching id so the list
     * updates without another RPC. As in recordAction, nothing happens without a schedule context,
     * but true is returned.
     */
    private boolean dismissReminder(Intent intent) {
        int reminderId = intent.getIntExtra("reminderId", 0);
        ScheduleDatabase database = ScheduleDatabase.getDatabase(getApplicationContext());
        ScheduleContext scheduleContext = scheduleStore.getScheduleContext();
        if (scheduleContext != null) {
            database.insertActionReminderChange(reminderId, scheduleContext.getUser(), 0, new Date());
            ListHelper.removeFirst(reminders, (actionReminder -> actionReminder.getReminderId() == reminderId));
            reminderAdapter.notifyDataSetChanged();
            startService(new Intent("se.drarezo.pager.schedule.ACTION_SEND_CHANGES",
                    Uri.EMPTY,
                    this,
                    ScheduleSynchronizationIntentService.class));
        }
        return true;
    }
    
    /**
     * Store callback; the rebuild is posted to the UI thread because it changes adapter data.
     */
    @Override
    public void onDataChanged() {
        runOnUiThread(() -> refresh());
    }
    
    @Override
    public void onSaveInstanceState(Bundle state) {
        super.onSaveInstanceState(state);
    }
    
}
