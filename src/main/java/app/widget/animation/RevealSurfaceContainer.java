package app.widget.animation;

/**
 * Adds nothing to its superclass; it only gives it a name in this package.
 */
public class RevealSurfaceContainer extends b.d.a.a.n.b_2 {}
