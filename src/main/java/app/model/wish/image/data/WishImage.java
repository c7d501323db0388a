package app.model.wish.image.data;

/**
 * One entry of the wish image list: the address of its image.
 */
public class WishImage {
    /**
     * Public and writable, and nothing here checks that it is set or well formed.
     */
    public String imageUrl;
}
