/*
 * Adapts the activity's voteItems to vote rows. getView reuses row views through a Row holder and
 * registers each new row's horizontal scroll view with the activity; Row.bind fills the views for
 * a position, and the Row's listeners write input back into the item, a radio choice also going to
 * the activity's setVoteValue.
 */
package obnonia.qlmobile.trade.ui;

import android.text.Editable;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.EditText;
import android.widget.RadioGroup;
import android.widget.TextView;

import obnonia.qlmobile.minsheng.R;
import obnonia.qlmobile.trade.model.VoteInfo;
import obnonia.qlmobile.trade.view.LinkHorizontalScrollView;

/**
 * The motions of the meeting vote, one row each (layout trade_vote_item, which is also the header). A 普通投票 row takes
 * a vote (the tag of the radio button), shared by the rows of its motion group; a 累计投票 row takes a number, except
 * the group's ".00" row.
 */
class VoteAdapter extends BaseAdapter {
	private final InternetVoteActivity activity;

	VoteAdapter(InternetVoteActivity activity) {
		this.activity = activity;
	}

	@Override
	public int getCount() {
		return activity.voteItems.size();
	}

	@Override
	public Object getItem(int position) {
		return activity.voteItems.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		Row row;
		if (convertView == null) {
			// Only newly inflated rows are registered, so each scroll view is added to the
			// activity once however often it is rebound.
			convertView = LayoutInflater.from(activity).inflate(R.layout.trade_vote_item, parent, false);
			row = new Row(convertView);
			convertView.setTag(row);
			activity.addScrollView((LinkHorizontalScrollView) convertView.findViewById(R.id.hs_horizontalScrollview));
		} else {
			row = (Row) convertView.getTag();
		}
		// bind rewrites every field, so a recycled view shows nothing left from its previous
		// position.
		row.bind(position, (VoteInfo) getItem(position));
		return convertView;
	}

	/** The views of one row and the position they show. */
	private class Row implements RadioGroup.OnCheckedChangeListener, TextWatcher {
		private final TextView code, name, proposal, type, title, result;
		private final RadioGroup votes;
		private final EditText count;
		private int position;
		/**
		 * True while bind sets the views, so the change events fired by check, clearCheck and
		 * setText are not taken as user input.
		 */
		private boolean binding;

		Row(View view) {
			code = (TextView) view.findViewById(R.id.tv_vote_code);
			name = (TextView) view.findViewById(R.id.tv_vote_name);
			proposal = (TextView) view.findViewById(R.id.tv_proposal);
			type = (TextView) view.findViewById(R.id.tv_vote_type);
			title = (TextView) view.findViewById(R.id.tv_vote_title);
			result = (TextView) view.findViewById(R.id.tv_result);
			votes = (RadioGroup) view.findViewById(R.id.rg_vote);
			count = (EditText) view.findViewById(R.id.et_vote_count);
			votes.setOnCheckedChangeListener(this);
			count.addTextChangedListener(this);
		}

		void bind(int position, VoteInfo item) {
			this.position = position;
			binding = true;
			code.setText(item.voteCode);
			name.setText(item.voteName);
			proposal.setText(item.proposal);
			type.setText(item.voteType);
			result.setText(item.result);
			// 普通投票 shows the radio group, and 累计投票 with no ".00" in its code shows the count
			// field; the title is gone on these rows and invisible but still taking space on all
			// others, such as a ".00" row.
			boolean ordinary = "普通投票".equals(item.voteType);
			boolean cumulative = "累计投票".equals(item.voteType) && !item.voteCode.contains(".00");
			title.setVisibility(ordinary || cumulative ? View.GONE : View.INVISIBLE);
			votes.setVisibility(ordinary ? View.VISIBLE : View.GONE);
			count.setVisibility(cumulative ? View.VISIBLE : View.GONE);
			// The stored vote is a radio button tag; a null value or one that no button carries
			// clears the choice.
			View choice = item.inputValue == null ? null : votes.findViewWithTag(item.inputValue);
			if (choice != null) {
				votes.check(choice.getId());
			} else {
				votes.clearCheck();
			}
			count.setText(item.cumulativeValue);
			binding = false;
		}

		@Override
		public void onCheckedChanged(RadioGroup group, int checkedId) {
			// clearCheck reports NO_ID, which is skipped along with changes made during bind.
			if (binding || checkedId == View.NO_ID) {
				return;
			}
			// The chosen tag goes into the item and to the activity, and notifyDataSetChanged then
			// rebinds the visible rows so they show whatever setVoteValue changed.
			String value = (String) group.findViewById(checkedId).getTag();
			((VoteInfo) getItem(position)).inputValue = value;
			activity.setVoteValue(position, value);
			notifyDataSetChanged();
		}

		@Override
		public void afterTextChanged(Editable s) {
			// Typed text goes straight into the item at the row's current position, so it survives
			// the view being reused for another row.
			if (!binding) {
				((VoteInfo) getItem(position)).cumulativeValue = s.toString();
			}
		}

		@Override
		public void beforeTextChanged(CharSequence s, int start, int count, int after) {
		}

		@Override
		public void onTextChanged(CharSequence s, int start, int before, int count) {
		}
	}
}
