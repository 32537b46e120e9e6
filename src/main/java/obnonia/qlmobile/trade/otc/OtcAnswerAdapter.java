/*
 * Builds one row per question, each with a radio button per option. answerMap, keyed by question
 * position, holds the picked option's index, and each row's checks are restored from that map.
 */
package obnonia.qlmobile.trade.otc;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.TextView;

import obnonia.qlmobile.minsheng.R;
import obnonia.qlmobile.model.OtcRequest;

/** The questions of the risk evaluation, each with its options; the option picked goes into answerMap. */
class OtcAnswerAdapter extends BaseAdapter {
	private final Layout_OTC_FXCP owner;

	OtcAnswerAdapter(Layout_OTC_FXCP owner) {
		this.owner = owner;
	}

	/**
	 * The row count follows owner.request.questions, so the owner must have filled that list
	 * before the list is shown.
	 */
	public int getCount() {
		return owner.request.questions.size();
	}

	public Object getItem(int position) {
		return owner.request.questions.get(position);
	}

	public long getItemId(int position) {
		return position;
	}

	@SuppressWarnings("unchecked")
	public View getView(final int position, View convertView, ViewGroup parent) {
		// A fresh row is inflated on every call, so its checks come only from answerMap and never
		// from a previous question's row.
		View view = LayoutInflater.from(owner.getContext()).inflate(R.layout.otc_fxcp_item, parent, false);
		OtcRequest.Question question = owner.request.questions.get(position);
		((TextView) view.findViewById(R.id.tv_question)).setText((position + 1) + "、" + question.title);
		RadioGroup group = (RadioGroup) view.findViewById(R.id.rg_options);
		Integer answer = (Integer) owner.answerMap.get(position);
		for (int i = 0; i < question.options.size(); i++) {
			RadioButton option = new RadioButton(owner.getContext());
			// Each button needs a unique id, because the group reports the checked button by id.
			option.setId(View.generateViewId());
			option.setText(question.options.get(i).text);
			group.addView(option);
			// setChecked runs before the group's listener is attached, so restoring a saved answer
			// does not write back into answerMap.
			option.setChecked(answer != null && answer == i);
		}
		group.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
			public void onCheckedChanged(RadioGroup group, int checkedId) {
				// The child index is taken as the option index, which holds only while the group
				// contains nothing but these buttons. Picking the second option of question 3
				// stores 2 → 1.
				owner.answerMap.put(position, group.indexOfChild(group.findViewById(checkedId)));
			}
		});
		return view;
	}
}
