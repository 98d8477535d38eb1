package com.dalretra.mdm;

public final class R {
}
