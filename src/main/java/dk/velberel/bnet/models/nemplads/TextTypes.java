package dk.velberel.bnet.models.nemplads;

/**
 * The nemplads text pages. MoreMenuManager maps each value to a drawer item in a when without an
 * else branch, so a new value must be mapped there too.
 */
public enum TextTypes {
    Rules,
    Help,
    Contact
}
