package com.bytedance.sdk.openadsdk.api;

import android.text.TextUtils;
import android.util.Log;

import java.util.HashMap;
import java.util.Map;

public class PAGMUserInfoForSegment {
	private String userId = "";
	private String channel = "";
	private String subChannel = "";
	private int age = 0;
	private String gender = "";
	private String userValueGroup = "";
	private Map<String, String> customInfos;

	public static final String TAG = "PAGMediationSDK";

	/**
	 * male gender
	 */
	public static final String GENDER_MALE = "male";

	/**
	 * female gender
	 */
	public static final String GENDER_FEMALE = "female";

	/**
	 * unknown gender
	 */
	public static final String GENDER_UNKNOWN = "unknown";

	private PAGMUserInfoForSegment(Builder builder) {
		this.userId = builder.userId;
		this.channel = builder.channel;
		this.subChannel = builder.subChannel;
		this.age = builder.age;
		this.gender = builder.gender;
		this.userValueGroup = builder.userValueGroup;
		this.customInfos = builder.customInfos;
	}

	/**
	 * Get the flow packing user_id field
	 */
	public String getUserId() {
		return userId;
	}

	/**
	 * Get traffic packet channel field
	 */
	public String getChannel() {
		return channel;
	}

	/**
	 * Get the flow packing sub_channel field
	 */
	public String getSubChannel() {
		return subChannel;
	}

	/**
	 * Get the flow group age field
	 */
	public int getAge() {
		return age;
	}

	/**
	 * Get the flow group gender field
	 */
	public String getGender() {
		return gender;
	}

	/**
	 * Get the datatype user_value_group field of the traffic group
	 */
	public String getUserValueGroup() {
		return userValueGroup;
	}

	/**
	 * Get a custom field stream group
	 */
	public Map<String, String> getCustomInfos() {
		return customInfos;
	}

	public static class Builder {
		private String userId = "";
		private String channel = "";
		private String subChannel = "";
		private int age = 0;
		private String gender = "";
		private String userValueGroup = "";
		private Map<String, String> customInfos;

		public Builder() {
		}

		/**
		 * The user_id field of the flow packet, the limit field consists of [A-Za-z0-9-_],
		 * not more than 100 chars
		 */
		public Builder setUserId(String userId) {
			if (checkValid(userId)) {
				this.userId = userId;
			} else {
				Log.e(TAG, "There is an illegal input in the user_id field of the traffic group");
			}
			return this;
		}

		/**
		 * flow of packet channel field, the limitation of field consists of [A-Za-z0-9-_],
		 * not more than 100 chars
		 */
		public Builder setChannel(String channel) {
			if (checkValid(channel))
				this.channel = channel;
			else
				Log.e(TAG, "There is an illegal input in the traffic packet channel field");
			return this;
		}

		/**
		 * Flow sub_channel field, limited field consists of [A-Za-z0-9-_], not more
		 * than 100 chars
		 */
		public Builder setSubChannel(String subChannel) {
			if (checkValid(subChannel))
				this.subChannel = subChannel;
			else
				Log.e(TAG, "There is an illegal input in the sub_channel field of the traffic group");
			return this;
		}

		/**
		 * Sets the age field of the traffic group
		 */
		public Builder setAge(int age) {
			this.age = age;
			return this;
		}

		/**
		 * Sets the gender field of the traffic group, e.g. "male", "female" or "unknown".
		 */
		public Builder setGender(String gender) {
			this.gender = gender;
			return this;
		}

		/**
		 * For traffic user_value_group field, the limit field consists of [A-Za-z0-9-_],
		 * not more than 100 chars
		 */
		public Builder setUserValueGroup(String userValueGroup) {
			if (checkValid(userValueGroup)) {
				this.userValueGroup = userValueGroup;
			} else {
				Log.e(TAG, "flow packet user_value_group field existence illegal input");
			}
			return this;
		}

		/**
		 * Custom flow group can only support String string type
		 * Custom field the limit field consist of [A-Za-z0-9-_], not more than 100
		 * chars
		 */
		public Builder setCustomInfos(Map<String, String> customInfos) {
			this.customInfos = customInfos == null ? null : new HashMap<String, String>();
			if (customInfos != null && customInfos.size() > 0) {
				for (Map.Entry<String, String> entry : customInfos.entrySet()) {
					if (entry != null) {
						if (!checkValid(entry.getKey())) {
							Log.e(TAG, "flow group" + entry.getKey() + "field is illegal input");
							continue;
						}
						if (!checkValid(entry.getValue())) {
							Log.e(TAG,
									"flow group" + entry.getKey() + "field value" + entry.getValue() + "in an illegal input");
							continue;
						}
						this.customInfos.put(entry.getKey(), entry.getValue());
					}
				}
			}
			return this;
		}

		/**
		 * Checks whether the value of the flow packet field is valid
		 */
		public static boolean checkValid(String value) {
			if (TextUtils.isEmpty(value)) {
				return false;
			}
			return value.matches("[A-Za-z0-9-_]{1,100}");
		}

		public PAGMUserInfoForSegment build() {
			return new PAGMUserInfoForSegment(this);
		}
	}
}
