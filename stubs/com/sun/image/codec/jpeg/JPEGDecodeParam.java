/*
 * Stand-in for com.sun.image.codec.jpeg.JPEGDecodeParam, a JDK type removed in Java 9.
 * It is here only so that javac can read metadata-extractor 2.4.0-beta-1's class file:
 * JpegMetadataReader has an overload readMetadata(JPEGDecodeParam), and javac stops with
 * "cannot access JPEGDecodeParam" when it cannot resolve that type. Nothing in this project
 * uses or implements it; metadata-extractor expects an interface.
 */
package com.sun.image.codec.jpeg;

public interface JPEGDecodeParam {
}
