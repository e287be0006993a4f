package dk.velberel.bnet.api.image;

/**
 * Loader of pictures kept on the device. The gallery makes one but loads its pictures through
 * Volley, so it has no members of its own yet.
 */
public class LocalImageLoader {
}
