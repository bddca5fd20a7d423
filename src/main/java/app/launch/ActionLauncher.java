package app.launch;

/**
 * Owner of a {@link StringListParser}; the parser uses none of its members.
 */
public class ActionLauncher {
}
