package it.renvania.ccmmma.android.classe;

/**
 * One series of Time.Place; nothing reads its contents.
 */
public class TimeElement {
}
