// Stand-in for the OkGo HTTP library: the progress of one transfer.
package com.lzy.okgo.model;

public class Progress {
}
