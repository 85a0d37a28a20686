package com.zenritro.engine;

public final class R {

	public static final class string {
		public static final int hello = 0x7f040020;
		public static final int app_name = 0x7f040021;

		public string() {
		}
	}

	public static final class layout {
		public static final int main = 0x7f03001a;

		public layout() {
		}
	}

	public static final class drawable {
		public static final int ic_launcher = 0x7f020029;

		public drawable() {
		}
	}
}
