// Stand-in for the Umeng social SDK: the answer to a post query (used only as a type).
package com.umeng.socialize.request;

public class PostQueryResponse {
}
