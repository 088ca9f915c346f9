/*
 * Shows States.STATE_COUNT state flags as checked text views found in the layout by the tags
 * "state1", "state2" and so on. When data is cached each view is enabled and checked from its
 * item; otherwise every view is disabled.
 */
package com.sc.wattconfig.ui.frags;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckedTextView;

import com.sc.wattconfig.R;
import com.sc.wattconfig.model.DataItem;
import com.sc.wattconfig.model.DataView;
import com.sc.wattconfig.model.views.States;
import com.sc.wattconfig.ui.DataViewFragment;

public class StatesFragment extends DataViewFragment {
	private CheckedTextView[] stateViews = new CheckedTextView[States.STATE_COUNT];

	@Override
	protected Class<? extends DataView> assignDataView() {
		return States.class;
	}

	@Override
	protected View defineView( LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState ) {
		ViewGroup view = (ViewGroup) inflater.inflate(R.layout.fragment_states, container, false);
		View table = view.findViewById( R.id.container );
		for( int i=0; i<States.STATE_COUNT; i++ ) {
			// Tags are numbered from 1, so array slot i holds the view tagged "state" + (i+1), for
			// example slot 0 holds "state1".
			final String id = "state" + Integer.toString( i+1 );
			View stateView = table.findViewWithTag( id );
			assert stateView != null;
			stateViews[i] = (CheckedTextView) stateView;
		}
		return view;
	}

	@SuppressWarnings( "boxing" )
	@Override
	public void onDataUpdate( boolean isCached ) {
		for( int i=0; i<States.STATE_COUNT; i++ ) {
			if( isCached ) {
				stateViews[i].setEnabled( true );
				// Item ids also start at 1, which matches the tag numbering used in defineView.
				DataItem item = dataView.getItem( i+1 );
				// The check shows the inverse of the flag: a true flag leaves the view unchecked.
				stateViews[i].setChecked( !item.getFlag() );
			} else {
				// Uncached views are only disabled, and their checked state keeps its last value.
				stateViews[i].setEnabled( false );
			}
		}
	}
}
