/*
 * Lets an EnxRoom pass EnxStream objects to the app for active-talker updates and stream
 * selection.
 */
package pelvania.Controller;

/**
 * Callbacks of an EnxRoom for the app; EnxRoom calls them on the UI thread unless noted.
 */
public interface EnxTalkerStreamObserver {
    void onUpdateOfMostActiveTalker(EnxStream stream);
    void onSelectedStream(EnxStream stream);
}
