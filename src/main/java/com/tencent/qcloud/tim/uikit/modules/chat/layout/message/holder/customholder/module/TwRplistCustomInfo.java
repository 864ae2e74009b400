/*
 * Models a prescription-list message. Content holds a visit number, the list of recipe ids, an
 * order id, a count, display text and a pay status that starts at 1.
 */
package com.tencent.qcloud.tim.uikit.modules.chat.layout.message.holder.customholder.module;

import java.util.ArrayList;
import java.util.List;

public class TwRplistCustomInfo {
	public int show = 1;
	public String type = "";
	public Content content = new Content();

	public class Content {
		public String visitNumber = "";
		public List<String> recipeIds = new ArrayList<>();
		public String recipeOrderId = "";
		public int count = 0;
		public String text = "";
		public int payStatus = 1;
	}
}
