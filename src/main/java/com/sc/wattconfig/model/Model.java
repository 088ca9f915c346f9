package com.sc.wattconfig.model;

import android.text.TextUtils;

import com.sc.wattconfig.AppDebug;
import com.sc.wattconfig.comm.CommManager;
import com.sc.wattconfig.comm.Request;
import com.sc.wattconfig.model.views.Expert;
import com.sc.wattconfig.model.views.FBInputs;
import com.sc.wattconfig.model.views.FBStates;
import com.sc.wattconfig.model.views.Inputs;
import com.sc.wattconfig.model.views.MiscInfo;
import com.sc.wattconfig.model.views.MiscSetup;
import com.sc.wattconfig.model.views.OutputSetups;
import com.sc.wattconfig.model.views.Outputs;
import com.sc.wattconfig.model.views.Overview;
import com.sc.wattconfig.model.views.Schedules;
import com.sc.wattconfig.model.views.States;
import com.sc.wattconfig.model.views.StatsDaily;
import com.sc.wattconfig.model.views.StatsHistory;
import com.sc.wattconfig.util.AppTimer;
import com.sc.wattconfig.util.Listener;

import java.util.ArrayList;
import java.util.Collection;
import java.util.List;

import junit.framework.Assert;

/**
 * Owns all data views and polls them on each timer tick.
 */
public class Model
{
	public enum FlushCheck
	{
		Ok,
		ItemUpdatesFailed,
		OutputsValidationFailed
	}

	private CommManager commManager;
	private AppTimer timer;

	private List<DataView> dataViews;
	private Listener<Long> timerListener;

	public static final int OUTPUT_COUNT = 6;
	public static final int FB_INPUT_COUNT = 3;

	private OutputSetups.OutputSetup[] outputSetups = new OutputSetups.OutputSetup[OUTPUT_COUNT];

	/**
	 * Views are defined before the timer listener is registered, so a tick never finds them
	 * missing.
	 */
	public Model(CommManager aCommManager, AppTimer aTimer)
	{
		this.commManager = aCommManager;
		this.timer = aTimer;

		this.dataViews = new ArrayList<DataView>();
		defineViews();

		timerListener = new Listener<Long>()
		{
			@Override
			public void notify(Long arg)
			{
				onTimerTick(arg);
			}
		};

		timer.registerListener(timerListener);
	}

	private void onTimerTick(Long arg)
	{
		// Ticks are never forced, so writable views are not re-read by polling.
		update(false);
	}

	public void dataLost()
	{
		for (DataView view : dataViews)
		{
			view.dataLost();
		}
	}

	/**
	 * Refreshes every writable view first and stops at the first failure, then checks output
	 * priorities per phase.
	 */
	public FlushCheck prepareFlush()
	{
		// Request up to date values for all writable views
		for (DataView view : this.dataViews)
		{
			if (!view.isWritable())
				continue;

			WritableDataView writableView = (WritableDataView) view;
			if (!writableView.requestItemValues())
			{
				return FlushCheck.ItemUpdatesFailed;
			}
		}

		// --- CONTROL MODE REQUIREMENTS ---
		// The control mode affects output validation

		// --- PRIO REQUIREMENTS ---
		// Outputs in the same phase must have a different PRIO
		// When assigning output priorities the following rules must be respected
		// - An PRIO number can only be used once for each phase.
		// - No PRIO gaps are allowed for a given phase.
		// - Outputs assigned with PRIO=0 are inactive and are not considered here.

		int phaseCount = 3;
		int[] prios = new int[OUTPUT_COUNT];
		int[] phases = new int[OUTPUT_COUNT];
		// Indexed by prio 0..6; only prios in that range and phases 0..2 are counted.
		int[] prioCount = new int[7];

		// The regulation item of the inputs view holds the control mode
		Inputs inputsView = (Inputs) getDataView(Inputs.class);
		int controlMode = (int) inputsView.getItem(Inputs.ITEM_REGULATION).getLongValue();

		for (int i = 0; i < OUTPUT_COUNT; ++i)
		{
			// Control mode 1 puts all outputs on phase 0
			prios[i] = (int) outputSetups[i].getItem(OutputSetups.ITEM_PRIORITY).getLongValue();
			phases[i] = (controlMode == 1) ? 0 : (int) outputSetups[i]
					.getItem(OutputSetups.ITEM_PHASE).getLongValue();
		}

		for (int phase = 0; phase < phaseCount; phase++)
		{
			// Count how many outputs are assigned to each prio
			for (int prio = 0; prio <= 6; prio++)
			{
				prioCount[prio] = 0;
				for (int output = 0; output < OUTPUT_COUNT; output++)
				{
					// All outputs of the phase are examined for a given priority
					if ((phases[output] == phase) && (prios[output] == prio))
					{
						prioCount[prio]++;
					}
				}
			}

			// Prios must run from 1 without gaps: in one phase 1,2 passes, while 1,3 or a lone 2
			// fails.
			boolean lastPrioActive = true;
			for (int prio = 1; prio <= 6; prio++)
			{
				// REQUIREMENT #1: One prio can be assigned
				// only to one output for a given phase
				if (prioCount[prio] > 1)
				{
					return FlushCheck.OutputsValidationFailed;
				}
				// REQUIREMENT #2: No gaps in PRIO assignement
				else if (prioCount[prio] == 1)
				{
					if (!lastPrioActive)
					{
						return FlushCheck.OutputsValidationFailed;
					}
				}
				else
				{
					lastPrioActive = false;
				}
			}
		}

		// All input check passed, ready to flush !
		return FlushCheck.Ok;
	}

	public void flush(Listener<Boolean> finishedListener)
	{
		// With this debug switch nothing is written and finishedListener is never notified.
		if (AppDebug.ignoresModelWrite())
		{
			return;
		}

		List<Request> list = new ArrayList<Request>();

		// Generate write request for all writable views
		for (DataView view : this.dataViews)
		{
			if (!view.isWritable())
				continue;

			WritableDataView writableView = (WritableDataView) view;
			list.addAll(writableView.generateWriteRequests());
		}

		// Writes from all writable views go in one session.
		commManager.beginWriteSession(list, finishedListener);
	}

	public void sendSingleWriteRequest(Request request)
	{
		Assert.assertTrue(request != null && request.getType() == Request.Type.WRITE);
		commManager.sendSingleWriteRequest(request);
	}

	public void update(boolean forceUpdate)
	{
		// Polling, forced or not, is skipped during a write session and before the link is
		// configured.
		if (commManager.isInWriteSession() || !commManager.isConfigured())
			return;

		if (forceUpdate)
		{
			// Queued requests are dropped so the fresh reads go first.
			commManager.clearQueue();
		}

		for (DataView view : dataViews)
		{
			Collection<Request> list;
			if (view.isWritable())
			{
				list = ((WritableDataView) view).generateReadRequests(forceUpdate);
			}
			else
			{
				list = view.generateReadRequests();
			}

			// A null or empty list starts no session, which is what writable views return unless
			// forced.
			if (list != null && list.size() != 0)
			{
				commManager.beginReadSession
						(list, view.getReadSessionFinishedListener(), view.getReadRequestReturnedListener());
			}
		}
	}

	private void defineViews()
	{
		dataViews.add(new Overview());
		dataViews.add(new Outputs());
		dataViews.add(new States());
		dataViews.add(new FBStates());
		dataViews.add(new MiscInfo());
		dataViews.add(new StatsDaily());
		dataViews.add(new StatsHistory());
		dataViews.add(new Inputs());
		dataViews.add(new FBInputs());
		dataViews.add(new Expert());
		dataViews.add(new MiscSetup());
		dataViews.add(new Schedules());

		// This order fixes the output index used by prepareFlush and getOutputLabel. The setups
		// are also views, so they are polled and flushed too.
		outputSetups[0] = new OutputSetups.Triac1Setup();
		outputSetups[1] = new OutputSetups.Triac2Setup();
		outputSetups[2] = new OutputSetups.Relay1Setup();
		outputSetups[3] = new OutputSetups.Relay2Setup();
		outputSetups[4] = new OutputSetups.Ssr1Setup();
		outputSetups[5] = new OutputSetups.Ssr2Setup();
		for (OutputSetups.OutputSetup os : outputSetups)
			dataViews.add(os);
	}

	public DataView getDataView(Class<? extends DataView> cls)
	{
		for (DataView view : dataViews)
		{
			// Matches the exact class only, not subclasses; the first match wins.
			if (view.getClass() == cls)
				return view;
		}
		return null;
	}
	
	public String getOutputLabel(int index)
	{
		OutputSetups.OutputSetup setup = outputSetups[index];
		DataItem item = setup.getItem(OutputSetups.ITEM_LABEL);
		
		String name = Util.byteArrayToString(item.getByteArray());
		// null means no usable label: either no data has arrived yet or the name is empty.
		if(!setup.hasData() || TextUtils.isEmpty(name))
		{
			name = null;
		}
		
		return name;
	}
}
