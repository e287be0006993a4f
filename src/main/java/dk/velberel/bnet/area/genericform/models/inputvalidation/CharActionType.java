package dk.velberel.bnet.area.genericform.models.inputvalidation;

/**
 * What a position of a validated text does: Insert puts a fixed character there (a separator),
 * Validate takes a typed character.
 */
public enum CharActionType {
    /**
     * The character comes from the rule's insertChar, not from the user.
     */
    Insert,
    Validate
}
