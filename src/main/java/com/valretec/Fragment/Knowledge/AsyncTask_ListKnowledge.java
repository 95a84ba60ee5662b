/*
 * Declares a class with no members, so it carries no state or behaviour.
 */
package com.valretec.Fragment.Knowledge;

public class AsyncTask_ListKnowledge {
}
