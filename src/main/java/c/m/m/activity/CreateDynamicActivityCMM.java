package c.m.m.activity;

/**
 * The normal variant's create screen: text and pictures published as the blocked district's
 * screen does.
 */
public class CreateDynamicActivityCMM extends CreateDynamicActivityCMMAu {
}
