package com.telvelix.model;

/**
 * The type of a referrer. A Doctor is an indoor or outdoor doctor by its flag; other referrers
 * store the constant's name as their agent type.
 */
public enum AgentTypeEnum {
	INDOOR_DOCTOR("Indoor doctor"), OUTDOOR_DOCTOR("Outdoor doctor"), AGENT("Agent"), OTHER("Other");

	private final String displayString;

	AgentTypeEnum(String displayString) {
		this.displayString = displayString;
	}

	/**
	 * The constant whose name or display string equals the text, ignoring case; null when none
	 * does.
	 */
	public static AgentTypeEnum fromString(String text) {
		if (text == null) {
			return null;
		}
		for (AgentTypeEnum agentType : values()) {
			if (agentType.name().equalsIgnoreCase(text.trim()) || agentType.displayString.equalsIgnoreCase(text.trim())) {
				return agentType;
			}
		}
		return null;
	}

	@Override
	public String toString() {
		return displayString;
	}
}
