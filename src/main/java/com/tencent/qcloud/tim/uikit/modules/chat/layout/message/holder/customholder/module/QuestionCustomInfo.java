/*
 * Models a consultation question message as nested public fields: type and show at the top, then a
 * Content with an id, a type and an Info, which holds the question text, an images string and a
 * PatientInfo with the patient's details.
 */
package com.tencent.qcloud.tim.uikit.modules.chat.layout.message.holder.customholder.module;

public class QuestionCustomInfo {
	public int show = 1;
	public String type = "";
	public Content content = new Content();

	public class Content {
		public String id = "";
		public String type = "";
		public Info info = new Info();
	}

	public class Info {
        public String images = "";
		public PatientInfo patientInfo = new PatientInfo();
		public String question = "";
	}

	public class PatientInfo {
        public String birthday = "";
		public String name = "";
        public String sex = "";
        public String age = "";
        public String idNo = "";
        public String mobile = "";
		public String ageShowText = "";
	}
}
