package com.zalviren.carbon.provider.enums;

/**
 * How long before a joined session its reminder goes off, in minutes. NO_REMINDER (-1) marks a
 * joined session without a reminder, apart from the 0 an exchange holds before it is joined.
 */
public enum ReminderOption {
    NO_REMINDER(-1),
    FIFTEEN_MIN(15),
    THIRTY_MIN(30),
    SIXTY_MIN(60);

    private final int value;

    ReminderOption(int value) {
        this.value = value;
    }

    public int getValue() {
        return value;
    }

    /**
     * The option of that many minutes; any other number is NO_REMINDER.
     */
    public static ReminderOption fromInt(int reminderTimeInMinutes) {
        for (ReminderOption option : values()) {
            if (option.value == reminderTimeInMinutes) {
                return option;
            }
        }
        return NO_REMINDER;
    }
}
