/*
 * Stand-in for the iFlytek ISE demo's Result (com.iflytek.ise.result, not served by any registry
 * here): an evaluation result; total_score runs from 0 to 5.
 */
package com.iflytek.ise.result;

public class Result {
    public float total_score;
}
