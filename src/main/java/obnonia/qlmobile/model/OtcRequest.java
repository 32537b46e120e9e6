/*
 * Plain holder of one risk questionnaire. Question and Option are inner, not static, classes, so
 * they are created through an OtcRequest instance, as in request.new Question().
 */
package obnonia.qlmobile.model;

import java.util.ArrayList;
import java.util.List;

/** A risk questionnaire: its questions, and the answers given. */
public class OtcRequest {
	public String accountId;
	public String accountCode;
	public String businessType;
	public String evalType;
	public String evalSubType;
	public String answers;
	public List<Question> questions = new ArrayList<Question>();

	public class Question {
		public String title;
		public List<Option> options = new ArrayList<Option>();
	}

	public class Option {
		public String text;
	}
}
