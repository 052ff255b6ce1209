/*
 * Holds a mutable BigDecimal and changes it in place through add, subtract, multiply, divide,
 * scale and decimal-point shifts, with getResult reading it back as a double. Primitive operands
 * go through String.valueOf before becoming BigDecimal, so a double 0.1 enters as exactly 0.1
 * rather than its binary expansion. Operations that take another DoubleOperator read its value
 * through getResult, so that operand is first reduced to a double. The static round methods work
 * on plain doubles and share no state with instances.
 */
package com.ralvitra.util;

import java.math.BigDecimal;

public class DoubleOperator 
{
	private BigDecimal value;
	public DoubleOperator() 
	{
	    setValue(new BigDecimal("0"));
	}
	public DoubleOperator(double l_value) 
	{
	    // String.valueOf keeps the decimal text, so 10.0 enters as "10.0" with scale 1 and 2.5
	    // with scale 1.
	    setValue(new BigDecimal(String.valueOf(l_value)));
	}
	public DoubleOperator(String l_value) 
	{
	    setValue(new BigDecimal(l_value));
	}
	public DoubleOperator(float l_value) 
	{
	    setValue(new BigDecimal(String.valueOf(l_value)));
	}
	public DoubleOperator(double l_value,int l_scale,int l_round) 
	{
		setValue(new BigDecimal(String.valueOf(l_value)));
		// The value is rounded right away with the given BigDecimal rounding mode; 2.345 with
		// scale 2 and ROUND_HALF_UP gives 2.35.
		setScale(l_scale,l_round);
	}
	public void add(float l_value) 
	{
		add(String.valueOf(l_value));
	}
	public void add(double l_value) {
	    add(String.valueOf(l_value));
	}
	public void add(long l_value) {
	    add(String.valueOf(l_value));
	}
	public void add(int l_value) {
	    add(String.valueOf(l_value));
	}
	private void add(String l_value) 
	{
		BigDecimal temp = new BigDecimal(l_value);
		setValue(this.getValue().add(temp));
	}
	public void add(DoubleOperator	l_value)
	{
		add(l_value.getResult());
	}
	public void divide(double l_value) {
		BigDecimal temp = new BigDecimal(String.valueOf(l_value));
		// The result keeps this value's scale, not the divisor's: a value built from 1.0 (scale 1)
		// divided by 3.0 becomes 0.3, and a value built from "10" (scale 0) divided by 4.0 becomes
		// 2, since 2.5 rounds half down.
		setValue( this.getValue().divide(temp, BigDecimal.ROUND_HALF_DOWN) );
	}
	public void divide(float l_value) {
		BigDecimal temp = new BigDecimal(String.valueOf(l_value));
		setValue(getValue().divide(temp, BigDecimal.ROUND_HALF_DOWN));
	}
	public void divide(double l_value,int scale,int round) {
		divide(String.valueOf(l_value),scale,round);
	}
	public void divide(float l_value,int scale,int round) {
		divide(String.valueOf(l_value),scale,round);
	}
	public void divide(int l_value,int scale,int round) {
		divide(String.valueOf(l_value),scale,round);
	}
	public void divide(long l_value,int scale,int round) {
		divide(String.valueOf(l_value),scale,round);
	}
	public void divide(DoubleOperator l_value) {
		// Goes through divide(double), so it also keeps this value's scale and rounds half down.
		divide(l_value.getResult());
	}
	private void divide(String l_value,int scale,int round) {
		BigDecimal temp = new BigDecimal(l_value);
		// Scale and rounding mode come from the caller; with scale 2 and ROUND_HALF_UP, 1 divided
		// by 3 gives 0.33.
		setValue( getValue().divide(temp, scale,round));
	}
	public double getResult() 
	{
		return getValue().doubleValue();
	}
	public BigDecimal getValue() {
		return value==null?new BigDecimal("0,0"):value;
	}
	public void movePointLeft(int n) {
		// Shifting changes the scale, not the digits: 123.45 moved left by 2 is 1.2345.
		setValue( getValue().movePointLeft(n) );
	}
	public void movePointRight(int n) {
		setValue( getValue().movePointRight(n) );
	}
	public void multiply(double l_value) {
	    multiply(String.valueOf(l_value));
	}
	public void multiply(float l_value) {
	    multiply(String.valueOf(l_value));
	}
	public void multiply(int l_value) {
	    multiply(String.valueOf(l_value));
	}
	public void multiply(long l_value) {
	    multiply(String.valueOf(l_value));
	}
	public void multiply(DoubleOperator l_value)
	{
		multiply(l_value.getResult());
	}
	private void multiply(String l_value) {
		BigDecimal temp = new BigDecimal(l_value);
		setValue(getValue().multiply(temp));
	}
	/**
	 * Rounds to two decimal places.
	 */
	public static double round(double doubleValue) {
		return round(doubleValue, 2, BigDecimal.ROUND_HALF_DOWN);
    }
	/**
	 * Truncates to the given decimal places; ROUND_HALF_DOWN rounds to the nearest, a half
	 * going toward zero.
	 */
	public static double round(double doubleValue,int scale,int roundingMode) {
		BigDecimal temp = new BigDecimal(String.valueOf(doubleValue));
		// Shifting makes the wanted decimals part of the integer before rounding: 2.345 at scale 2
		// becomes 234.5.
		temp = temp.movePointRight(scale);
		switch (roundingMode) {
		case BigDecimal.ROUND_HALF_DOWN:
			temp = temp.setScale(0, BigDecimal.ROUND_HALF_DOWN);
			break;
		}
		// longValue drops the fraction toward zero. At scale 2, 2.345 gives 2.34 and 2.3451 gives
		// 2.35. Other rounding modes are plain truncation.
		temp = new BigDecimal(temp.longValue());
		temp = temp.movePointLeft(scale);
		return temp.doubleValue();
    }
	public void setScale(int scale,int roundingMode) {
		// The mode must be one BigDecimal accepts; ROUND_UNNECESSARY throws ArithmeticException
		// when digits would be lost.
		setValue(getValue().setScale(scale, roundingMode));
	}
	private void setValue(java.math.BigDecimal newValue) {
		value = newValue;
	}
	public void subtract(double l_value) {
		subtract(String.valueOf(l_value));
	}
	private void subtract(String l_value) {
		BigDecimal temp = new BigDecimal(String.valueOf(l_value));
		setValue(this.getValue().subtract(temp));
	}
	public void subtract(float l_value) {
	    subtract(String.valueOf(l_value));
	}
	public void subtract(long l_value) {
	    subtract(String.valueOf(l_value));
	}
	public void subtract(int l_value) {
	    subtract(String.valueOf(l_value));
	}
	public void subtract(DoubleOperator l_value) {
	    subtract(l_value.getResult());
	}
}
