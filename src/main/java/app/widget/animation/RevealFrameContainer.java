package app.widget.animation;

/**
 * Adds nothing to its superclass; it only gives it a name in this package.
 */
public class RevealFrameContainer extends b.d.a.a.n.e.a_2 {}
