/*
 * Holds shared HTTP constants: a flat table pairing file extensions with content types, status
 * codes grouped by class, and a shared hashtable. Because these are interface fields, they are
 * implicitly public, static and final, so every class that implements or references the interface
 * sees the same values. The extension table alternates key and value. Each even index holds an
 * extension and the next odd index holds its type. For example, index 0 pairs the empty extension
 * with a fallback type, and index 2 pairs ".uu" with its type at index 3. Several extensions can
 * map to the same type, such as the six spreadsheet suffixes. Status codes are plain ints with the
 * standard HTTP numeric values, so they can be compared against parsed numbers or written into a
 * status line.
 */
package com.vellato.mobile.mes.protocol;

import java.util.Hashtable;

public interface HTTPProtocol {
	
	  /**
	   * Created empty once, when the interface is initialized. Final fixes only the reference, so
	   * any code that reaches it can still add or remove entries. Because it is a raw Hashtable,
	   * keys and values are untyped Objects and must be cast on read.
	   */
	  public static final Hashtable map = new Hashtable();

	  // File extensions paired with their content types
	  public static final String[] fileExtensionMap = {
	      "", "content/unknown",
	      ".uu", "application/octet-stream",
	      ".exe", "application/octet-stream",
	      ".jar", "application/java-archive",
	      ".jsc", "application/x-javascript-config",
	      ".class", "application/java-vm",
	      ".ser", "application/java-serialized-object",
	      ".ps", "application/postscript",
	      ".pdf", "application/pdf",
	      ".zip", "application/zip",
	      ".xls", "application/vnd.ms-excel",
	      ".xlw", "application/vnd.ms-excel",
	      ".xla", "application/vnd.ms-excel",
	      ".xlc", "application/vnd.ms-excel",
	      ".xlm", "application/vnd.ms-excel",
	      ".xlt", "application/vnd.ms-excel",
	      ".doc", "application/msword",
	      ".dot", "application/msword",
	      ".wiz", "application/msword",
	      ".rtf", "application/msword",
	      ".ppt", "application/vnd.ms-powerpoint",
	      ".pps", "application/vnd.ms-powerpoint",
	      ".pot", "application/vnd.ms-powerpoint",
	      ".mpp", "application/vnd.ms-project",
	      ".sh", "application/x-shar",
	      ".tar", "application/x-tar",
	      ".snd", "audio/basic",
	      ".au", "audio/basic",
	      ".wav", "audio/x-wav",
	      ".mpeg", "video/mpeg",
	      ".mpg", "video/mpeg",
	      ".mpe", "video/mpeg",
	      ".mpv", "video/mpeg",
	      ".vbs", "video/mpeg",
	      ".mpegv", "video/mpeg",
	      ".gif", "image/gif",
	      ".jpg", "image/jpeg",
	      ".jpeg", "image/jpeg",
	      ".htm", "text/html",
	      ".html", "text/html",
	      ".cfg", "text/plain",
	      ".dat", "text/plain",
	      ".prn", "text/plain",
	      ".idx", "text/plain",
	      ".txt", "text/plain",
	      ".text", "text/plain",
	      ".c", "text/plain",
	      ".cc", "text/plain",
	      ".c++", "text/plain",
	      ".h", "text/plain",
	      ".pl", "text/plain",
	      ".java", "text/plain"
	  };

	  /**
	   * Success codes in the 2xx range, 200 through 206 with no gaps.
	   */
	  public final static int HTTP_OK = 200;
	  public final static int HTTP_CREATED = 201;
	  public final static int HTTP_ACCEPTED = 202;
	  public final static int HTTP_NOT_AUTHORITATIVE = 203;
	  public final static int HTTP_NO_CONTENT = 204;
	  public final static int HTTP_RESET = 205;
	  public final static int HTTP_PARTIAL = 206;

	  /**
	   * Redirection codes in the 3xx range, 300 through 305 consecutively.
	   */
	  public final static int HTTP_MULT_CHOICE = 300;
	  public final static int HTTP_MOVED_PERM = 301;
	  public final static int HTTP_MOVED_TEMP = 302;
	  public final static int HTTP_SEE_OTHER = 303;
	  public final static int HTTP_NOT_MODIFIED = 304;
	  public final static int HTTP_USE_PROXY = 305;

	  /**
	   * Client error codes, 400 through 415, each value appearing once.
	   */
	  public final static int HTTP_BAD_REQUEST = 400;
	  public final static int HTTP_UNAUTHORIZED = 401;
	  public final static int HTTP_PAYMENT_REQUIRED = 402;
	  public final static int HTTP_FORBIDDEN = 403;
	  public final static int HTTP_NOT_FOUND = 404;
	  public final static int HTTP_BAD_METHOD = 405;
	  public final static int HTTP_NOT_ACCEPTABLE = 406;
	  public final static int HTTP_PROXY_AUTH = 407;
	  public final static int HTTP_CLIENT_TIMEOUT = 408;
	  public final static int HTTP_CONFLICT = 409;
	  public final static int HTTP_GONE = 410;
	  public final static int HTTP_LENGTH_REQUIRED = 411;
	  public final static int HTTP_PRECON_FAILED = 412;
	  public final static int HTTP_ENTITY_TOO_LARGE = 413;
	  public final static int HTTP_REQ_TOO_LONG = 414;
	  public final static int HTTP_UNSUPPORTED_TYPE = 415;

	  /**
	   * Server error codes, 500 through 505; the names are used as they stand.
	   */
	  public final static int HTTP_SERVER_ERROR = 500;
	  public final static int HTTP_INTERNAL_ERROR = 501;
	  public final static int HTTP_BAD_GATEWAY = 502;
	  public final static int HTTP_UNAVAILABLE = 503;
	  public final static int HTTP_GATEWAY_TIMEOUT = 504;
	  public final static int HTTP_VERSION = 505;
	}
