/*
 * 提交 hands off to commitVote. 重置 clears the input, cumulative and vote values of every row, then
 * refreshes the list.
 */
package obnonia.qlmobile.trade.ui;

import android.view.View;

import obnonia.qlmobile.minsheng.R;
import obnonia.qlmobile.trade.model.VoteInfo;

/** 提交 sends the votes of the meeting vote; 重置 clears every row's vote. */
class ButtonClickListener implements View.OnClickListener {
	private final InternetVoteActivity activity;

	ButtonClickListener(InternetVoteActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onClick(View v) {
		if (v.getId() == R.id.btn_commit) {
			activity.commitVote();
		} else if (v.getId() == R.id.btn_reset) {
			for (Object item : activity.voteItems) {
				// Every entry of voteItems must be a VoteInfo, otherwise this cast throws
				// ClassCastException.
				VoteInfo vote = (VoteInfo) item;
				vote.inputValue = null;
				vote.cumulativeValue = null;
				vote.voteValue = null;
			}
			// Without this call, the rows would keep showing the cleared votes.
			activity.adapter.notifyDataSetChanged();
		}
	}
}
